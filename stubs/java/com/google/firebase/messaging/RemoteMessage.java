/*
 * Stand-in for Firebase Cloud Messaging's message (firebase-messaging, not served in this form):
 * the data pairs of one push message.
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
