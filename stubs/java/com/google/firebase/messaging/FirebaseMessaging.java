/*
 * Stand-in for Firebase Cloud Messaging's topic API (firebase-messaging, not served in this form;
 * it needs Google's servers). It keeps the subscribed topics so that a run can see them.
 */
package com.google.firebase.messaging;

import java.util.ArrayList;
import java.util.List;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private final List<String> topics = new ArrayList<>();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public synchronized void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    public synchronized List<String> getSubscribedTopics() {
        return new ArrayList<>(topics);
    }
}
