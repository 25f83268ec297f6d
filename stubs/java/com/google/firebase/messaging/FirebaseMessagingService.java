/*
 * STAND-IN for Google's Firebase Cloud Messaging service base class (not served by any registry;
 * push delivery is a Google service that is not rebuilt here). It is a plain Service: the
 * platform, or a test, hands each message to onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
