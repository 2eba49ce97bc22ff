package notification;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.wl.paidlib.awsPush.PushListenerService;

import androidx.core.app.NotificationCompat;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches a push message's thumbnail off the main thread, makes it the notification's large icon,
 * then has the service post the notification. A thumbnail that can't be fetched leaves the icon as
 * it is; the notification is posted all the same.
 */
public class ThumbnailNotificationTask extends AsyncTask<Void, Void, Bitmap> {
    private final Context context;
    private final PushListenerService service;
    private final String thumbnailUrl;
    private final PendingIntent pIntent;
    private final NotificationCompat.Builder builder;

    public ThumbnailNotificationTask(Context context, PushListenerService service, String thumbnailUrl,
                                     PendingIntent pIntent, NotificationCompat.Builder builder) {
        this.context = context;
        this.service = service;
        this.thumbnailUrl = thumbnailUrl;
        this.pIntent = pIntent;
        this.builder = builder;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        try (InputStream in = new URL(thumbnailUrl).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.d("ThumbnailNotification", "thumbnail not fetched: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }
        service.showNotification(context, pIntent, builder);
    }
}
