/*
 * Performs one HTTP GET off the main thread with AsyncTask and reports to a NetworkListener. The
 * listener's onPreExecute runs before the work, and onPostExecute receives the response text on
 * the UI thread afterwards. Only the first URL passed to execute is fetched.
 */
package org.linphone.tweetnetwork;

import android.os.AsyncTask;

public class NetworkGetAsync extends AsyncTask {

    private NetworkListener listener;
    private NetworkUtility utility;

    @Override
    protected Object doInBackground(Object[] params) {
        return request((String[]) params);
    }

    @Override
    protected void onPostExecute(Object res) {
        deliverResult((String)res);
    }

    public NetworkGetAsync(NetworkListener listener){
        this.listener = listener;
        utility = new NetworkUtility();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onPreExecute();
    }

    protected String request(String... urlString ){
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        return utility.getResponse(urlString[0]);
    }

    protected void deliverResult(String result) {
        super.onPostExecute(result);
        listener.onPostExecute(result);
    }
}
