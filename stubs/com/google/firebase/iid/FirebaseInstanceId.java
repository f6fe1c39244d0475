/*
 * Stand-in for Firebase's instance id (the Firebase client is not served here): one random id
 * and token for the app's process.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String id = UUID.randomUUID().toString();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        // Never null here, unlike Firebase, which returns null until a token is ready.
        return token;
    }
}
