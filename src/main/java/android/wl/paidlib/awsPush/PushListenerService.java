/*
 * Turns incoming GCM push messages into notifications that open a title screen when tapped.
 * onMessageReceived logs an analytics event, reads the message text, thumbnail URL and type from
 * the bundle, and stores them with a new notification id in the instance fields. handleNavigation
 * builds a notification only for title-promotion pushes, targeting TitleDescriptionActivity. It
 * then posts it through showNotification, or hands the builder to ThumbnailNotificationTask when a
 * thumbnail URL is present. Because state travels through fields, onMessageReceived must run first
 * for each message.
 */
package android.wl.paidlib.awsPush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.wl.paidlib.activity.TitleDescriptionActivity;

import androidx.core.app.NotificationCompat;

import res.DrawableIds;

import com.google.android.gms.gcm.GcmListenerService;

import notification.NotificationChannelFactory;
import notification.NotificationChannelSupport;
import notification.ThumbnailNotificationTask;

import config.AppPrefs;

import util.AppUtils;


public class PushListenerService extends GcmListenerService {

    /**
     * These fields carry one message's state between the methods: showNotification reads message
     * and notificationId, which onMessageReceived set, and handleNavigation writes title.
     */
    public int notificationId;
    public AppPrefs prefsHelper;
    public String title;
    public String message;
    public String thumbnailUrl;

    @Override
    public final void onMessageReceived(String from, Bundle bundle) {
        // Recreated on every message; handleNavigation reads the app name and meta id preferences
        // through it.
        prefsHelper = new AppPrefs(this.getApplicationContext());
        Log.d("title_promotion noti", "PushListenerService onMessageReceived");
        // A failure in analytics tracking is printed and does not stop the notification from being
        // handled.
        try {
            AppUtils.trackEvent("Notification SNS", "Receive", "PushListenerService", 0);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                Log.d("title_promotion noti", "PushListenerService catch >>" + e1.getMessage());
                return;
            }
        }
        try {
            String msg = "";
            // The "default" key wins over "message": a bundle with default="Hi" and message="Yo"
            // yields "Hi". With neither key, msg is "".
            if (bundle.containsKey("default")) {
                msg = bundle.getString("default");
            } else {
                msg = bundle.getString("message", "");
            }
            Log.d("title_promotion noti", "PushListenerService onMessageReceived>>" + msg);
            if (bundle.containsKey("thumb_url")) {
                thumbnailUrl = bundle.getString("thumb_url");
            } else {
                thumbnailUrl = "";
            }

            // An empty message ends handling here, before an id is assigned, so nothing is shown.
            if (TextUtils.isEmpty(msg))
                return;
            // The millisecond clock is cast to int, keeping only its low 32 bits, so the id may be
            // negative. It serves as both the notification id and the PendingIntent request code,
            // making successive notifications distinct.
            notificationId = (int) System.currentTimeMillis();
            message = msg;
            String notificationType = bundle.containsKey("type") ? bundle.getString("type") : "";
            Log.d("title_promotion noti", "PushListenerService notification_type>> " + notificationType);

            Log.d("title_promotion noti", "PushListenerService in foreground");
            try {
                // Without a type no notification is built, even when a message exists.
                if (!TextUtils.isEmpty(notificationType))
                    handleNavigation(bundle, notificationType);
                return;
            } catch (Exception e2) {
                e2.printStackTrace();
                return;
            }

        } catch (Exception e) {
            Log.d("title_promotion noti", "PushListenerService catch >>" + e.getMessage());
        }
    }

    public final void handleNavigation(Bundle bundle, String notification_type) {
        Log.d("title_promotion noti", "handleNofificationNavigationAws  >>");

        // Only the type TITLE_PROMOTION, in any letter case, produces a notification; any other
        // type is ignored.
        if (!TextUtils.isEmpty(notification_type) && notification_type.equalsIgnoreCase("TITLE_PROMOTION")) {
            Log.d("PushListenerService", "title promotion type notification>>");
            Intent intent;
            String content = "";

            if (bundle != null && bundle.containsKey("content")) {
                content = bundle.getString("content");
            }
            // The "content" value is the title id sent to the activity; when it is missing or
            // empty, no notification is built.
            if (content != null && !TextUtils.isEmpty(content)) {
                Log.d("title_promotion noti", "gotoTitle  >>" + content);
                intent = new Intent(this, TitleDescriptionActivity.class);

                intent.putExtra("title_id", content);
                intent.putExtra("load_config", true);
                // A per-notification action keeps intents from comparing equal, so
                // FLAG_UPDATE_CURRENT cannot overwrite the extras of an earlier notification's
                // pending intent.
                intent.setAction("dummy_action_" + notificationId);
                PendingIntent pIntent = PendingIntent.getActivity(this, notificationId,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
                String push = prefsHelper.preferences.getString("rw_epaper.app.name.pref", null);
                Log.d("title_promotion noti", "push  >>" + push);
                // Falls back to "Epaper" when the app name preference is null or empty.
                title = (push != null && !push.isEmpty()) ? push : "Epaper";
                String app_meta_id = prefsHelper.preferences.getString("rw_epaper.app.meta.id.pref", "");
                Log.d("title_promotion noti", "getNotificationIcon app_meta_id >>" + app_meta_id);
                // Meta ids "153" and "74" each select their own icon drawable; any other value,
                // including "", uses the default notificationIcon. The same choice is made again
                // below for the small icon.
                int pic = app_meta_id.equalsIgnoreCase("153") ? DrawableIds.notificationIconMeta153 : app_meta_id.equalsIgnoreCase("74") ? DrawableIds.notificationIconMeta74 : DrawableIds.notificationIcon;
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), pic);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                        .setContentTitle(title)
                        .setTicker(title)
                        .setAutoCancel(true)
                        .setContentText(message);
                app_meta_id = prefsHelper.preferences.getString("rw_epaper.app.meta.id.pref", "");
                Log.d("title_promotion noti", "getNotificationIcon app_meta_id >>" + app_meta_id);
                builder.setSmallIcon(app_meta_id.equalsIgnoreCase("153") ? DrawableIds.notificationIconMeta153 : app_meta_id.equalsIgnoreCase("74") ? DrawableIds.notificationIconMeta74 : DrawableIds.notificationIcon);
                if (bitmap != null) {
                    Log.d("title_promotion noti", "setting large icon  >>");
                    builder.setLargeIcon(bitmap);
                }

                // When a thumbnail URL exists, the builder and pending intent go to
                // ThumbnailNotificationTask rather than being posted here.
                if (thumbnailUrl != null && !TextUtils.isEmpty(thumbnailUrl)) {
                    new ThumbnailNotificationTask(this, this, thumbnailUrl, pIntent, builder).execute();
                } else {
                    showNotification(this, pIntent, builder);
                }
            }
        }

    }



    public final void showNotification(Context context, PendingIntent pIntent, NotificationCompat.Builder builder) {
        // BigTextStyle lets a long message expand in full instead of being cut to one line.
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        NotificationManager mNotificationManager = null;
        builder.setAutoCancel(true);
        builder.setContentIntent(pIntent);

        try {
            builder.setDefaults(Notification.DEFAULT_ALL);
        } catch (Exception e) {
            builder.setDefaults(Notification.DEFAULT_ALL);
            e.printStackTrace();
        }

        // From Android O every notification needs a channel, so the "updates" channel is created
        // with high importance and no sound before posting. Creating an existing channel again
        // does not replace it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d("title_promotion", " buildNotification setting channel for android O>> ");
            String CHANNEL_ID = "updates";
            builder.setChannelId(CHANNEL_ID);
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannelSupport.prepare();
            NotificationChannel notificationChannel = NotificationChannelFactory.create(CHANNEL_ID, "Updates", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setSound(null,null);
            mNotificationManager.createNotificationChannel(notificationChannel);
            mNotificationManager.notify(notificationId, builder.build());
        } else {
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(notificationId, builder.build());
        }
    }

}
