/*
 * Stand-in for the Piwik analytics SDK, which no registry serves. It makes trackers that keep
 * what they are given and send nothing.
 */
package org.piwik.sdk;

import android.content.Context;

public class Piwik {
    private static final Piwik instance = new Piwik();

    public static Piwik getInstance(Context context) {
        return instance;
    }

    public Tracker newTracker(String url, int siteId) {
        return new Tracker();
    }
}
