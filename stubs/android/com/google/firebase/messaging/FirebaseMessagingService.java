// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the service push messages
// and new tokens are handed to. No push server reaches this machine, so only callers (tests)
// invoke onMessageReceived and onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
