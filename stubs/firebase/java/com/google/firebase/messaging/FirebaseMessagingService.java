/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService from Firebase Cloud
 * Messaging, whose library no package registry here serves. It is not the Firebase library: it
 * only gives the app's messaging service the type and the one callback it overrides, so that the
 * app compiles and a host or test can hand it a message. Nothing here talks to Firebase.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called with each message received; does nothing here. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
