/*
 * Performs blocking HTTP requests with HttpURLConnection. getResponse and post both call request,
 * which uses POST when a JSON body is given and GET otherwise. Every failure is logged and
 * returned as null, so callers cannot tell a timeout from an error status.
 */
package org.linphone.tweetnetwork;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.linphone.tweetutility.Logger;
import org.linphone.tweetutility.TweetUtils;

/**
 * Blocking HTTP calls; run them off the main thread.
 */
public class NetworkUtility {
    /**
     * The timeout applies separately to connecting and to reading, so one request can take about
     * 30 seconds before it fails.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    /**
     * @return the body of a GET, or null when the request fails or the server answers an error
     */
    public String getResponse(String url) {
        return request(url, null);
    }

    /**
     * @return the body answering a POST of the JSON, or null when the request fails or the server
     * answers an error
     */
    public String post(String url, String json) {
        return request(url, json);
    }

    private String request(String url, String json) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // A null body leaves the default GET; an empty string is still sent as a POST with an
            // empty body.
            if (json != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes("UTF-8"));
                }
            }
            int status = connection.getResponseCode();
            // Integer division accepts exactly 200 to 299: 204 / 100 = 2 passes, while 404 / 100 =
            // 4 is logged and gives null.
            if (status / 100 != 2) {
                Logger.logMessage("HTTP " + status + " from " + url);
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return TweetUtils.readText(in);
            }
        } catch (IOException e) {
            Logger.logMessage("Request to " + url + " failed: " + e);
            return null;
        } finally {
            // connection is still null only when building the URL or opening the connection threw,
            // for example on a malformed URL.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
