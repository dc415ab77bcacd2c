/*
 * Turns each incoming Firebase Cloud Messaging message that carries a notification payload into a
 * local notification on the device. onMessageReceived reads the payload's title and body, makes
 * sure the "default" channel exists on Android 8.0 and later through createNotificationChannel,
 * then builds and posts the notification on that channel.
 */
package com.priverix.festivalapp.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.priverix.festivalapp.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Shows a local notification for each incoming push message that has a notification payload,
 * using that payload's title and body.
 */
public class PushIntentService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // A data-only message has no notification payload, so there is nothing to show.
        if (remoteMessage.getNotification() == null) {
            return;
        }

        String title = remoteMessage.getNotification().getTitle();
        String text = remoteMessage.getNotification().getBody();

        // Channels exist only from API 26 (Android 8.0), and creating a channel whose id already
        // exists does not add a second one, so doing this for every message is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }

        // The channel id "default" must match the one created in createNotificationChannel; below
        // API 26 NotificationCompat ignores it.
        Notification notification = new NotificationCompat.Builder(this, "default")
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.drawable.appicon)
                .setColor(getResources().getColor(R.color.primary))
                .setAutoCancel(true)
                .build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new message replace the previous notification rather than
        // stack beside it.
        notificationManager.notify(0, notification);
    }

    private void createNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String name = "default";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel = new NotificationChannel("default", name, importance);
        mChannel.setDescription("default");
        mChannel.enableLights(true);
        mChannel.enableVibration(true);

        notificationManager.createNotificationChannel(mChannel);
    }
}
