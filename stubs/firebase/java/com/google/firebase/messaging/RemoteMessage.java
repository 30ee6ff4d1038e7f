/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage from Firebase Cloud Messaging, whose
 * library no package registry here serves. It is not the Firebase class: it only holds a
 * message's data pairs, and its public constructor lets a host or test build a message to hand to
 * a FirebaseMessagingService.
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    /** The message's data payload as key/value pairs. */
    public Map<String, String> getData() {
        return data;
    }
}
