/*
 * Stand-in for Firebase Instance ID (firebase-iid), which the registry serves only from a version
 * that lacks FirebaseInstanceIdService and which needs Google's servers for a token. It makes one
 * token per run on this machine and talks to no server.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * Never null; the library's getToken gives null until fetched.
     */
    public String getToken() {
        return token;
    }
}
