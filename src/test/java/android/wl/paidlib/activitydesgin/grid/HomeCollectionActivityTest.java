/*
 * Robolectric tests of HomeCollectionActivity, run against the local API that TestApi starts. They
 * check that the loaded collections become tabs, and that the menu items start LastReadActivity,
 * SsoLoginActivity or ShelfActivity depending on whether a session key is saved. They also check
 * that an offline load with an unknown publisher shows a message and a snackbar retry, which
 * reloads once the publisher is valid again. Each test expects setUp to have run first: the server
 * is started, Picasso is given its context and the publisher is reset.
 */
package android.wl.paidlib.activitydesgin.grid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.wl.paidlib.TestApi;
import android.wl.paidlib.activity.LastReadActivity;
import android.wl.paidlib.activity.ShelfActivity;
import android.wl.paidlib.activity.SsoLoginActivity;

import com.squareup.picasso.PicassoProvider;

import config.AppConfig;
import model.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeCollectionActivityTest {

    @Before
    public void setUp() {
        TestApi.start();
        // Robolectric does not start content providers by itself, so this installs
        // PicassoProvider, from which Picasso takes the context it needs to load images in the
        // activity.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // AppConfig is a shared singleton and the offline test changes this slug, so it is reset
        // before every test; the tests expect "dailynews" to give two collections.
        AppConfig.getInstance().publisherSlug = "dailynews";
    }

    /**
     * Pops the oldest intent the activity started that has not yet been read and returns its
     * target class name; if nothing was started this throws and the test fails.
     */
    private static String next(HomeCollectionActivity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsCollectionsAsTabsAndTheMenuOpensLoginAndLastReads() {
        ActivityController<HomeCollectionActivity> controller = Robolectric.buildActivity(HomeCollectionActivity.class).setup();
        HomeCollectionActivity a = controller.get();
        // Collections load asynchronously, so the test waits until the activity has stored them
        // before it reads the tabs.
        TestApi.idleUntil(() -> a.collections != null);
        // The strip's first child holds one view per tab, so two children mean two collections.
        // The second title is compared in lower case so the check does not depend on how the tab
        // text is cased.
        LinearLayout tabs = (LinearLayout) a.tabStrip.getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        assertEquals("magazines", ((TextView) tabs.getChildAt(1)).getText().toString().toLowerCase());
        a.onOptionsItemSelected(a.lastReadItem);
        assertEquals(LastReadActivity.class.getName(), next(a));
        // With no session key saved, the item is titled "Login" and opens the SSO login screen.
        assertEquals("Login", a.loginItem.getTitle().toString());
        a.onOptionsItemSelected(a.loginItem);
        assertEquals(SsoLoginActivity.class.getName(), next(a));

        SessionManager.saveSessionKey(a, "session-1"); // back from the login screen
        // Pausing and resuming the same activity makes it pick up the saved key, after which the
        // same menu item opens the shelf instead of the login screen.
        controller.pause().resume();
        a.onOptionsItemSelected(a.loginItem);
        assertEquals(ShelfActivity.class.getName(), next(a));
    }

    @Test
    public void theShelfItemOpensTheShelfOnceLoggedIn() {
        // The key is saved before the activity is built, so its first menu already reflects a
        // logged-in user.
        SessionManager.saveSessionKey(RuntimeEnvironment.getApplication(), "session-1");
        HomeCollectionActivity a = Robolectric.buildActivity(HomeCollectionActivity.class).setup().get();
        TestApi.idleUntil(() -> a.loginItem != null);
        a.onOptionsItemSelected(a.loginItem);
        assertEquals(ShelfActivity.class.getName(), next(a));
    }

    @Test
    public void anEmptyResultOfflineShowsARetryThatReloads() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppConfig.getInstance().publisherSlug = "nosuchpublisher";
        ActivityController<HomeCollectionActivity> controller = Robolectric.buildActivity(HomeCollectionActivity.class).setup();
        HomeCollectionActivity a = controller.get();
        // Snackbar's action button id; once a view with it exists, the error and its retry are on
        // screen.
        int retry = com.google.android.material.R.id.snackbar_action;
        TestApi.idleUntil(() -> a.findViewById(retry) != null);
        assertEquals(View.VISIBLE, a.messageText.getVisibility());
        assertEquals("Unable to load epaper", a.messageText.getText().toString());
        // The slug is restored before the retry click so that the reload fetches the two
        // "dailynews" collections.
        AppConfig.getInstance().publisherSlug = "dailynews";
        a.findViewById(retry).performClick();
        TestApi.idleUntil(() -> controller.get().collections != null);
        assertEquals(2, controller.get().collections.size());
    }
}
