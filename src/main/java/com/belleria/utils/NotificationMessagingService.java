package com.belleria.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belleria.R;
import com.belleria.activities.SplashActivity;

/**
 * Service for handling the Firebase Cloud Messaging notification messages.
 */
public class NotificationMessagingService extends FirebaseMessagingService {
    private static final String TAG = NotificationMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // getData() is read before the null check below, so a null remoteMessage would throw here
        // first. A notification is posted only when the data payload has a "message" entry and the
        // notification part has a body.
        String message = remoteMessage.getData().get("message");

        if (remoteMessage != null &&
                remoteMessage.getNotification() != null &&
                remoteMessage.getNotification().getBody() != null && message != null) {

            Intent intent = new Intent(this, SplashActivity.class);
            // CLEAR_TOP plus the "message" extra relaunch SplashActivity with the payload whenever
            // the notification is tapped.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("message", message);

            // The same constant is used as the PendingIntent request code and the notification id,
            // so each new message replaces the previous notification and its extras instead of
            // stacking.
            int requestCode = 1410;

            PendingIntent pendingIntent =
                    PendingIntent.getActivity(this, requestCode, intent,
                            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            // This builder uses no channel id. The app targets API 25, so on platform versions with
            // notification channels the system posts it on its default channel.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_notifications)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(remoteMessage.getNotification().getBody())
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(requestCode, notificationBuilder.build());

        }
    }
}
