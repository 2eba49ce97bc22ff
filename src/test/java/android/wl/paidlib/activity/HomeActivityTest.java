/*
 * Tests HomeActivity against the local API server, with AppConfig fields set directly instead of
 * through ConfigActivity. The tests check the collection tabs and the title grid from the server,
 * the error snackbar and its Retry, and the drawer rows under each flag and login state. They also
 * cover row taps that start other activities or clear the Volley cache and last reads, and the
 * options menu. The helpers read drawer rows by title, lay out the RecyclerView so that a row's
 * view holder exists to click, and step the drawer's slide by hand.
 */
package android.wl.paidlib.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.wl.paidlib.TestApi;

import com.android.volley.Cache;
import com.squareup.picasso.PicassoProvider;

import config.AppConfig;
import config.ThemeConfig;
import content.DataHelper;
import model.SessionManager;
import network.VolleyHelper;
import res.ResIds;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private static final int SNACK_ACTION = com.google.android.material.R.id.snackbar_action;

    @Before
    public void setUp() {
        TestApi.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // AppConfig is a singleton whose fields persist between tests. These four are reset so
        // that an unknown slug or flags turned off in one test don't carry into the next.
        AppConfig.getInstance().publisherSlug = "dailynews";
        AppConfig.getInstance().showPurchases = true;
        AppConfig.getInstance().offlineEnabled = true;
        AppConfig.getInstance().themeConfig = new ThemeConfig(new JSONObject());
    }

    private static HomeActivity open() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static List<String> rows(HomeActivity a) {
        // Titles come back in adapter order, which is the order the row-list assertions compare
        // against.
        return a.menuItems.stream().map(item -> item.title).collect(Collectors.toList());
    }

    private static void tapRow(HomeActivity a, String title) {
        // RecyclerView creates view holders only for rows it has laid out, so without this measure
        // and layout pass findViewHolderForAdapterPosition returns null. A title missing from rows
        // gives index -1 and also a null holder.
        int exactly = View.MeasureSpec.EXACTLY;
        a.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(600, exactly), View.MeasureSpec.makeMeasureSpec(3000, exactly));
        a.recyclerView.layout(0, 0, 600, 3000);
        a.recyclerView.findViewHolderForAdapterPosition(rows(a).indexOf(title)).itemView.performClick();
        // Idling runs the work the click posted, such as starting an activity, before the caller
        // checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the drawer's slide as frames would: Robolectric draws no frames here. */
    private static void settle(HomeActivity a) {
        // Five rounds of 200 ms advance the fake clock by 1 s, and each computeScroll lets
        // DrawerLayout move its settling drawer one step.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            a.drawerLayout.computeScroll();
        }
    }

    private static Intent next(Activity a) {
        // Each call takes one recorded start off the list, so consecutive taps are checked in
        // order.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void showsOneTabPerCollectionAndOpensATitle() {
        HomeActivity a = open();
        // The progress bar turning GONE marks the end of the collection load.
        TestApi.idleUntil(() -> a.progressBar.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, a.contentLayout.getVisibility());
        assertEquals(View.VISIBLE, a.tabLayout.getVisibility());
        assertEquals(2, a.tabLayout.getTabCount());
        assertEquals("Newspapers", a.tabLayout.getTabAt(0).getText().toString());
        TestApi.idleUntil(() -> a.findViewById(ResIds.pageGrid) != null
                && ((GridView) a.findViewById(ResIds.pageGrid)).getCount() > 0);
        GridView grid = a.findViewById(ResIds.pageGrid);
        // The first tab's grid holds a single title, and clicking it starts the title page for id
        // 101.
        assertEquals(1, grid.getCount());
        grid.performItemClick(null, 0, 0);
        Intent title = next(a);
        assertEquals(TitleDescriptionActivity.class.getName(), title.getComponent().getClassName());
        assertEquals("101", title.getStringExtra("title_id"));
    }

    @Test
    public void failedLoadShowsErrorWithRetry() {
        // The server knows no publisher with this slug, so the load fails and a snackbar appears.
        AppConfig.getInstance().publisherSlug = "nosuchpublisher";
        HomeActivity a = open();
        TestApi.idleUntil(() -> a.findViewById(SNACK_ACTION) != null);
        assertEquals(View.GONE, a.progressBar.getVisibility());
        TextView text = a.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Unable to load epaper", text.getText().toString());
        // The slug is restored before Retry is pressed so that the reload succeeds and fills both
        // tabs.
        AppConfig.getInstance().publisherSlug = "dailynews";
        a.findViewById(SNACK_ACTION).performClick();
        TestApi.idleUntil(() -> a.tabs.size() == 2);
    }

    @Test
    public void drawerRowsFollowLoginAndFlags() {
        // With both flags off and no session, the menu has neither the header nor the offline
        // rows.
        AppConfig.getInstance().showPurchases = false;
        AppConfig.getInstance().offlineEnabled = false;
        assertEquals(asList("SETTINGS", "Clear Cache", "ABOUT", "Share App", "Rate Us"), rows(open()));
        AppConfig.getInstance().showPurchases = true;
        AppConfig.getInstance().offlineEnabled = true;
        assertEquals(asList("Header", "Last Reads(offline)", "SETTINGS", "Clear Last Reads", "Clear Cache",
                "ABOUT", "Share App", "Rate Us"), rows(open()));
        // A saved session key adds My Purchases and My Profile right after the header.
        SessionManager.saveSessionKey(org.robolectric.RuntimeEnvironment.getApplication(), "session-1");
        HomeActivity a = open();
        assertEquals(asList("Header", "My Purchases", "My Profile"), rows(a).subList(0, 3));
        tapRow(a, "My Purchases");
        assertEquals(ShelfActivity.class.getName(), next(a).getComponent().getClassName());
        tapRow(a, "My Profile");
        assertEquals(SsoProfileActivity.class.getName(), next(a).getComponent().getClassName());
        tapRow(a, "Last Reads(offline)");
        assertEquals(LastReadActivity.class.getName(), next(a).getComponent().getClassName());
        tapRow(a, "Share App");
        assertEquals(Intent.ACTION_CHOOSER, next(a).getAction());
        tapRow(a, "Rate Us");
        assertTrue(next(a).getDataString().endsWith("id=" + a.getPackageName()));
        // An entry is put in the Volley cache so that the test can show Clear Cache removes it.
        Cache cache = VolleyHelper.getInstance(a).getRequestQueue().getCache();
        cache.initialize();
        Cache.Entry entry = new Cache.Entry();
        entry.data = new byte[] {1};
        cache.put("k", entry);
        assertNotNull(cache.get("k"));
        tapRow(a, "Clear Cache");
        assertNull(cache.get("k"));
    }

    @Test
    public void headerLogsInAndTheResultRebuildsTheMenu() {
        // The controller is kept so that the test can pause and resume the activity around the
        // login result.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity a = controller.get();
        tapRow(a, "Header");
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SsoLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1112, login.requestCode);
        // Pausing, then delivering the result and resuming follows the lifecycle of returning from
        // the login screen; the menu rebuilt on that path includes the logged-in rows.
        controller.pause();
        SessionManager.saveSessionKey(a, "session-1");
        shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("user_token", "session-1"));
        controller.resume();
        assertTrue(rows(a).containsAll(asList("My Purchases", "My Profile")));
    }

    @Test
    public void clearLastReadsAsksThenDeletesTheOfflineRecords() {
        HomeActivity a = open();
        // One last-read record is saved: the negative answer keeps it, and the positive answer
        // deletes it.
        new DataHelper(a).saveLastRead("501", "pdf");
        tapRow(a, "Clear Last Reads");
        assertEquals("Offline Data", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, new DataHelper(a).getLastReads().size());
        tapRow(a, "Clear Last Reads");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new DataHelper(a).getLastReads().isEmpty());
    }

    @Test
    public void optionsMenuTogglesTheEndDrawerOpensLastReadsAndCloses() {
        HomeActivity a = open();
        // The same menu item opens the end drawer and then closes it, and settle runs the slide
        // each time.
        shadowOf(a).clickMenuItem(ResIds.menuDrawer);
        settle(a);
        assertTrue(a.drawerLayout.isDrawerOpen(Gravity.END));
        shadowOf(a).clickMenuItem(ResIds.menuDrawer);
        settle(a);
        assertFalse(a.drawerLayout.isDrawerOpen(Gravity.END));
        shadowOf(a).clickMenuItem(ResIds.menuLastReads);
        assertEquals(LastReadActivity.class.getName(), next(a).getComponent().getClassName());
        shadowOf(a).clickMenuItem(ResIds.menuClose);
        assertTrue(a.isFinishing());
    }
}
