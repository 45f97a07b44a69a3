/*
 * Turns each incoming Firebase message that carries data into one system notification.
 * onMessageReceived hands the message to getImage, which copies the title, content, imageUrl and
 * gameUrl entries into static fields on Config and then starts a Picasso download of imageUrl on
 * the main thread. When the download ends, the target callback calls sendNotification with the
 * bitmap, or with null on failure, and the notification text is read back from Config at that
 * moment. Apart from the bitmap, those static Config fields are the only link between the steps.
 */
package com.evvenex.employee_atten_solution.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evvenex.employee_atten_solution.R;
import com.evvenex.employee_atten_solution.activities.ChatDetailsNew;
import com.evvenex.employee_atten_solution.config.Config;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMessagingServ";

    Context mcontext;
    /**
     * Kept as a field because Picasso holds its Target only weakly, so a local target could be
     * collected before the image arrives and no notification would be posted.
     */
    Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            sendNotification(bitmap);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            // When the load fails, the notification is still posted, but without a picture or a
            // large icon.
            sendNotification(null);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);
        if (remoteMessage.getData() != null) {
        getImage(remoteMessage);
        }

    }

    private void sendNotification(Bitmap bitmap) {
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.bigPicture(bitmap);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent notificationIntent = new Intent(getApplicationContext(), ChatDetailsNew.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);

        // On Android O and later the builder below must name a registered channel, and this id
        // ties the channel and the builder together.
        String default_notification_channel_id = "101";
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(default_notification_channel_id, "Notification", NotificationManager.IMPORTANCE_MAX);
                // Configure the notification channel.
                notificationChannel.setDescription("WEMS Chat Message");
                notificationChannel.enableLights(true);
                // The pattern waits 0 ms, vibrates 1000 ms, pauses 500 ms, then vibrates 1000 ms.
                notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                notificationChannel.enableVibration(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, default_notification_channel_id)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(Config.title)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentText(Config.content)
                .setContentIntent(pendingIntent)
                .setStyle(bigPictureStyle)
                .setLargeIcon(bitmap)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_MAX);
        // Because the id is fixed at 1, each new message replaces the notification already shown
        // instead of adding another.
        notificationManager.notify(1, notificationBuilder.build());
    }

    private void getImage(RemoteMessage remoteMessage) {
        Map<String, String> params = remoteMessage.getData();
        // Each message overwrites these statics, so a second message that arrives before the first
        // image loads changes the text the first notification shows.
        Config.title = params.get("title");
        Config.content = params.get("content");
        Config.imageUrl = params.get("imageUrl");
        Config.gameUrl = params.get("gameUrl");

        if (remoteMessage.getData() != null) {
            // Picasso's into must run on the main thread, while messages arrive on a background
            // thread, so the load is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    Picasso.get().load(Config.imageUrl).into(target);
                }
            });
        }

        }

}
