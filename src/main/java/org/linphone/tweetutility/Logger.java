/*
 * Sends every message to logcat at debug level under one shared tag.
 */
package org.linphone.tweetutility;

import android.util.Log;

public class Logger {
    private static final String TAG = "TweetConnect";

    public static void logMessage(String message) {
        Log.d(TAG, message);
    }
}
