package android.wl.paidlib.awsPush;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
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

/** Issue 9 job 7: push messages, delivered as the GCM stand-in delivers them. */
@RunWith(RobolectricTestRunner.class)
public class PushListenerServiceTest {
    /** A 3 x 2 PNG. */
    private static final String THUMB = "iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAIAAAASFvFNAAAAEElEQVR4nGP4z8AAQQxwFgBB0gX7h/C5SAAAAABJRU5ErkJggg==";

    @Before
    public void setUp() {
        new AppPrefs(RuntimeEnvironment.getApplication()).preferences.edit()
                .putString("rw_epaper.app.name.pref", "Daily News").putString("rw_epaper.app.meta.id.pref", "153").commit();
    }

    private static PushListenerService push(String... data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushListenerService.class);
        for (int i = 0; i < data.length; i += 2) {
            intent.putExtra(data[i], data[i + 1]);
        }
        return Robolectric.buildService(PushListenerService.class, intent).create().startCommand(0, 1).get();
    }

    @Test
    public void titlePromotionPostsANotificationThatOpensTheTitle() {
        Notification n = shadowOf(push("message", "New edition", "type", "TITLE_PROMOTION", "content", "101")).getLastForegroundNotification();
        assertEquals("Daily News", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New edition", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(TitleDescriptionActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("101", tap.getStringExtra("title_id"));
    }

    @Test
    public void thumbnailIsFetchedBeforeTheNotificationIsPosted() throws Exception {
        File thumb = File.createTempFile("thumb", ".png");
        Files.write(thumb.toPath(), Base64.decode(THUMB, Base64.DEFAULT));
        PushListenerService service = push("message", "Hi", "type", "title_promotion", "content", "101", "thumb_url", thumb.toURI().toString());
        TestApi.idleUntil(() -> shadowOf(service).getLastForegroundNotification() != null);
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals(3, ((BitmapDrawable) n.getLargeIcon().loadDrawable(service)).getBitmap().getWidth());
    }

    @Test
    public void otherTypesAndEmptyMessagesPostNothing() {
        assertNull(shadowOf(push("message", "Sale", "type", "OFFER", "content", "101")).getLastForegroundNotification());
        assertNull(shadowOf(push("type", "TITLE_PROMOTION", "content", "101")).getLastForegroundNotification());
    }
}
