package org.linphone.tweetnetwork;

/**
 * Callbacks that NetworkGetAsync invokes on the UI thread before and after its request.
 */
public interface NetworkListener {
    void onPreExecute();
    void onPostExecute(String response);
}
