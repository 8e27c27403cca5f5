/*
 * Stand-in for the Piwik analytics SDK's tracker (not served): it keeps the user id, the visit
 * variables and the tracked screens so that a run can see them, and sends nothing.
 */
package org.piwik.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private String userId;
    private final Map<Integer, String> visitVariables = new HashMap<>();
    private final List<String> screens = new ArrayList<>();

    public synchronized Tracker setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public synchronized Tracker setVisitCustomVariable(int index, String name, String value) {
        visitVariables.put(index, name + "=" + value);
        return this;
    }

    synchronized void trackScreen(String path) {
        screens.add(path);
    }

    public synchronized String getUserId() {
        return userId;
    }

    /** @return "name=value" of the visit variable at that index, or null */
    public synchronized String getVisitCustomVariable(int index) {
        return visitVariables.get(index);
    }

    public synchronized List<String> getScreens() {
        return new ArrayList<>(screens);
    }
}
