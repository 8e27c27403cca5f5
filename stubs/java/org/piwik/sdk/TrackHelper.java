/*
 * Stand-in for the Piwik analytics SDK's event builder (not served): a screen view is recorded
 * on the tracker it is sent with.
 */
package org.piwik.sdk;

public class TrackHelper {

    public static TrackHelper track() {
        return new TrackHelper();
    }

    public Screen screen(String path) {
        return new Screen(path);
    }

    public static class Screen {
        private final String path;

        Screen(String path) {
            this.path = path;
        }

        public void with(Tracker tracker) {
            tracker.trackScreen(path);
        }
    }
}
