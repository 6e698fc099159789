/*
 * Posts a push notification that opens the given intent. It uses a big picture when an image URL
 * loads and expandable text otherwise, then broadcasts the message locally. Image and text
 * notifications each use a fixed id, so a new notification replaces the previous one of the same
 * kind.
 */
package com.lanritor.beautymilano.notification_section;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.lanritor.beautymilano.R;

public class NotificationUtils {

    /**
     * Channel id the builder posts to; on Android 8 and later it must match the channel created
     * below.
     */
    private static final String CHANNEL_ID = "beautymilano_notifications";
    private Context mContext;

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Text-only form; the null image URL skips loading.
     */
    public void showNotificationMessage(String title, String message, Intent intent) {
        showNotificationMessage(title, message, intent, null);
    }

    // called from FirebaseMessagingService.onMessageReceived, off the main thread, so the image is loaded here
    public void showNotificationMessage(String title, String message, Intent intent, String imageUrl) {
        // Request code 0 with FLAG_UPDATE_CURRENT makes a later notification with a matching
        // intent replace the earlier one's extras; FLAG_IMMUTABLE is required when targeting
        // Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8; creating an existing channel again is allowed and
        // keeps that channel, so this runs on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // A failed image load returns null and falls back to the text style.
        Bitmap bitmap = imageUrl == null ? null : getBitmap(imageUrl);
        if (bitmap != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(message));
            notificationManager.notify(MageNative_Config.NOTIFICATION_ID_BIG_IMAGE, builder.build());
        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
            notificationManager.notify(MageNative_Config.NOTIFICATION_ID, builder.build());
        }
        // the home page listens for it while it is shown
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(MageNative_Config.PUSH_NOTIFICATION).putExtra("message", message));
    }

    private Bitmap getBitmap(String imageUrl) {
        try {
            // submit().get() blocks until the bitmap is decoded and throws on failure, which the
            // catch turns into null.
            return Glide.with(mContext).asBitmap().load(imageUrl).submit().get();
        } catch (Exception e) {
            Log.i("REpo", "notification image not loaded: " + e);
            return null;
        }
    }
}
