/*
 * Tests PushListenerService by starting it with an intent whose extras carry the push data, then
 * reading what Robolectric's NotificationManager recorded. setUp stores an app name and meta id in
 * AppPrefs; the app name becomes the notification title. Title promotions post a notification
 * whose tap opens TitleDescriptionActivity with the content as "title_id", in upper or lower case
 * and with or without a stored meta id. A thumbnail URL delays posting until the image is fetched,
 * and other types or a missing message post nothing.
 */
package android.wl.paidlib.awsPush;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.wl.paidlib.TestApi;
import android.wl.paidlib.activity.TitleDescriptionActivity;

import config.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Push messages, delivered as the GCM stand-in delivers them. */
@RunWith(RobolectricTestRunner.class)
public class PushListenerServiceTest {
    /** A 3 x 2 PNG. */
    private static final String THUMB = "iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAIAAAASFvFNAAAAEElEQVR4nGP4z8AAQQxwFgBB0gX7h/C5SAAAAABJRU5ErkJggg==";

    @Before
    public void setUp() {
        // commit() writes synchronously, so both values are stored before any service reads them.
        new AppPrefs(RuntimeEnvironment.getApplication()).preferences.edit()
                .putString("rw_epaper.app.name.pref", "Daily News").putString("rw_epaper.app.meta.id.pref", "153").commit();
    }

    /**
     * Takes alternating key and value strings, so an odd count throws on the missing value. It
     * then creates the service and delivers one start command with flags 0 and start id 1.
     */
    private static PushListenerService push(String... data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushListenerService.class);
        for (int i = 0; i < data.length; i += 2) {
            intent.putExtra(data[i], data[i + 1]);
        }
        return Robolectric.buildService(PushListenerService.class, intent).create().startCommand(0, 1).get();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The one notification posted, or null. */
    private static Notification posted() {
        // The shadow keeps every notification posted through this manager, so the tests clear it
        // or start from a fresh application before relying on "the first one".
        List<Notification> all = shadowOf(notifications()).getAllNotifications();
        return all.isEmpty() ? null : all.get(0);
    }

    @Test
    public void titlePromotionPostsANotificationThatOpensTheTitle() {
        PushListenerService service = push("message", "New edition", "type", "TITLE_PROMOTION", "content", "101");
        assertNull(shadowOf(service).getLastForegroundNotification()); // a plain notification; the service stays in the background
        Notification n = posted();
        assertEquals("Daily News", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New edition", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The shadow of the content PendingIntent gives back the intent a tap would launch; the
        // "content" value becomes its "title_id" extra.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(TitleDescriptionActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("101", tap.getStringExtra("title_id"));

        // The first notification is cancelled so that posted() can only find the one from the
        // second push.
        notifications().cancelAll();
        new AppPrefs(RuntimeEnvironment.getApplication()).preferences.edit().remove("rw_epaper.app.meta.id.pref").commit();
        push("message", "New edition", "type", "TITLE_PROMOTION", "content", "101");
        assertNotNull(posted()); // with no meta id stored yet, the default icon is used
    }

    @Test
    public void thumbnailIsFetchedBeforeTheNotificationIsPosted() throws Exception {
        File thumb = File.createTempFile("thumb", ".png");
        Files.write(thumb.toPath(), Base64.decode(THUMB, Base64.DEFAULT));
        // The type is lower case here while the first test uses upper case, and both post, so the
        // type is matched regardless of case. The file: URI lets the image fetch run without a
        // network.
        PushListenerService service = push("message", "Hi", "type", "title_promotion", "content", "101", "thumb_url", thumb.toURI().toString());
        // Posting waits on the thumbnail fetch, so the test idles until a notification appears
        // instead of checking right after the push.
        TestApi.idleUntil(() -> posted() != null);
        Notification n = posted();
        // A width of 3 matches the PNG written above, showing that the large icon is the fetched
        // thumbnail.
        assertEquals(3, ((BitmapDrawable) n.getLargeIcon().loadDrawable(service)).getBitmap().getWidth());
    }

    @Test
    public void otherTypesAndEmptyMessagesPostNothing() {
        // An unhandled type and a push without "message" both post nothing; the single check below
        // covers both, because either one posting would make posted() non-null.
        push("message", "Sale", "type", "OFFER", "content", "101");
        push("type", "TITLE_PROMOTION", "content", "101");
        assertNull(posted());
    }
}
