package android.wl.paidlib;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.wl.paidlib.activity.ConfigActivity;
import android.wl.paidlib.activity.HomeActivity;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start example: the host app's part and no more. It starts the stand-in API server, points the
 * library at it (the api-host setting), launches ConfigActivity with a publisher's package_name and
 * prints each activity it reaches, up to HomeActivity. The screens run under Robolectric: the
 * README's command runs it as a test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        System.out.println("API stand-in on port " + TestApi.start());
        Robolectric.setupContentProvider(PicassoProvider.class);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Intent intent = new Intent(app, ConfigActivity.class).putExtra("package_name", "com.example.dailynews");
        Activity current = Robolectric.buildActivity(ConfigActivity.class, intent).setup().get();
        System.out.println("Reached " + current.getClass().getSimpleName());
        while (!(current instanceof HomeActivity)) {
            TestApi.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent next = shadowOf(app).getNextStartedActivity();
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(screen, next).setup().get();
            System.out.println("Reached " + current.getClass().getSimpleName());
        }
    }
}
