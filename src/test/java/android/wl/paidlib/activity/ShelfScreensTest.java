/*
 * Covers the signed-in shelf screens against the local API server: the purchases grid, a title's
 * issues paged by scrolling, and the archive grouped by content type with an offline copy. It also
 * covers subscriptions bought on a title page and confirmed through TestApi.pay, and the
 * last-reads list. signIn has the server issue a session for an email and saves it with
 * SessionManager, which is where these screens find the user. offline() clears the active network
 * so that loads fail or fall back to stored data.
 */
package android.wl.paidlib.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.wl.paidlib.TestApi;

import com.squareup.picasso.PicassoProvider;

import config.AppConfig;
import content.DataHelper;
import model.SessionManager;
import reader.LibraryClient;
import res.ResIds;
import ui.ShelfFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** My Purchases, a shelf title's issues, the archive, subscriptions and last reads. */
@RunWith(RobolectricTestRunner.class)
public class ShelfScreensTest {
    /** The seed user of data/shelf.json: bought all of title 102 and one of 101, archived two of 101, subscribes to 103. */
    private static final String MIRA = "mira@example.com";
    private static final int SNACK_ACTION = com.google.android.material.R.id.snackbar_action;

    @Before
    public void setUp() {
        TestApi.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The key is returned so tests can compare it with LibraryClient's key or drop the session on
     * the server.
     */
    private static String signIn(String email) {
        String key = TestApi.server().issueSession(email);
        SessionManager.saveSessionKey(context(), key);
        return key;
    }

    private static void offline() {
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static ActivityController<ShelfTitleIssuesActivity> titleIssues(String titleId) {
        Intent intent = new Intent(context(), ShelfTitleIssuesActivity.class).putExtra("title_id", titleId);
        return Robolectric.buildActivity(ShelfTitleIssuesActivity.class, intent).setup();
    }

    @Test
    public void purchasesCloseWithoutASession() {
        // With no saved session key, ShelfActivity finishes during setup.
        assertTrue(Robolectric.buildActivity(ShelfActivity.class).setup().get().isFinishing());
    }

    @Test
    public void purchasesListTheUsersTitlesAndOpenOne() {
        signIn(MIRA);
        ShelfActivity a = Robolectric.buildActivity(ShelfActivity.class).setup().get();
        ShelfFragment shelf = (ShelfFragment) a.getSupportFragmentManager().findFragmentByTag("ShelfFragment");
        // The grid gets its adapter only when the titles arrive. The seed user has three titles,
        // and position 1 is title 102.
        TestApi.idleUntil(() -> shelf.gridView.getAdapter() != null);
        ListAdapter titles = shelf.gridView.getAdapter();
        assertEquals(3, titles.getCount());
        titles.getView(1, null, shelf.gridView).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShelfTitleIssuesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("title_id"));
    }

    @Test
    public void titleIssuesPageUntilTheServerHasNoMoreAndOpenInTheReader() {
        String key = signIn(MIRA);
        ShelfTitleIssuesActivity a = titleIssues("102").get();
        TestApi.idleUntil(() -> a.adapter != null);
        // Each round fakes a scroll to the last issue, which requests the next page. Waiting ends
        // once the loader reports no more pages and no load is running, with 6 issues and page at
        // 3.
        TestApi.idleUntil(() -> {
            a.onScroll(a.gridView, a.issues.size() - 1, 1, a.issues.size());
            return !a.issueLoader.hasMore && !a.loadingMore;
        });
        assertEquals(6, a.gridView.getAdapter().getCount());
        assertEquals(3, a.issueLoader.page);
        // A scroll to the end after the last page starts no further load.
        a.onScroll(a.gridView, 5, 1, 6);
        assertFalse(a.loadingMore);

        // Clicking the first issue opens volume 5026 in LibraryClient with the signed-in session
        // key.
        a.adapter.getView(0, null, a.gridView).performClick();
        assertEquals("5026", LibraryClient.getInstance().openedId);
        assertEquals(key, LibraryClient.getInstance().sessionKey);
    }

    @Test
    public void aFailedFirstPageOfflineOffersARetryThatReloads() {
        // Going offline before the build makes the first page fail and show the error layout with
        // a Retry snackbar.
        offline();
        ActivityController<ShelfTitleIssuesActivity> controller = titleIssues("102");
        ShelfTitleIssuesActivity a = controller.get();
        TestApi.idleUntil(() -> a.findViewById(SNACK_ACTION) != null);
        assertEquals(View.VISIBLE, a.errorLayout.getVisibility());
        assertEquals(View.VISIBLE, a.errorText.getVisibility());
        assertEquals("Unable to load", a.errorText.getText().toString());

        // Signing in before Retry lets the reload succeed. Retry brings up a new activity
        // instance, which is why the wait compares controller.get() with a.
        signIn(MIRA);
        a.findViewById(SNACK_ACTION).performClick();
        TestApi.idleUntil(() -> controller.get() != a && controller.get().adapter != null);
        assertFalse(controller.get().issues.isEmpty());
    }

    @Test
    public void archiveShowsASectionPerContentTypeOfflineFromTheCacheAndOpensTheShelf() {
        String key = signIn(MIRA);
        // The archive screen takes the publisher id from AppConfig.
        AppConfig.getInstance().publisherId = "7";
        ShelfArchiveActivity a = Robolectric.buildActivity(ShelfArchiveActivity.class).setup().get();
        ViewGroup container = a.findViewById(ResIds.fragment_container);
        TestApi.idleUntil(() -> container.getChildCount() > 0);
        // The first child is a Newspapers section header, and the second is the archived title
        // 101, which opens with is_archived set.
        ViewGroup sections = (ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        assertEquals(2, sections.getChildCount());
        assertEquals("Newspapers", ((TextView) sections.getChildAt(0)).getText().toString());
        sections.getChildAt(1).performClick();
        Intent title = shadowOf(a).getNextStartedActivity();
        assertEquals("101", title.getStringExtra("title_id"));
        assertTrue(title.getBooleanExtra("is_archived", false));

        // The shelf action starts ShelfActivity from the archive.
        a.onOptionsItemSelected(new RoboMenuItem(ResIds.action_shelf));
        assertEquals(ShelfActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // With the session gone from the server and no network, a new archive screen still fills
        // its container from what the first load stored.
        TestApi.server().sessions.remove(key);
        offline();
        ViewGroup cached = Robolectric.buildActivity(ShelfArchiveActivity.class).setup().get().findViewById(ResIds.fragment_container);
        TestApi.idleUntil(() -> cached.getChildCount() > 0);
    }

    @Test
    public void anEmptyArchiveSaysSo() {
        signIn("ravi@example.com");
        AppConfig.getInstance().publisherId = "7";
        ShelfArchiveActivity a = Robolectric.buildActivity(ShelfArchiveActivity.class).setup().get();
        TestApi.idleUntil(() -> a.emptyText.getVisibility() == View.VISIBLE);
        assertEquals("No archived publications", a.emptyText.getText().toString());
    }

    @Test
    public void subscriptionsShowWhatTheServerSays() throws Exception {
        // A new user is added to the server and buys the three-month plan on title 101's page.
        // Paying the checkout URL's order_id makes the server record the subscription.
        String email = "subscriber@shelf.test";
        TestApi.server().users.put(email, new JSONObject().put("email", email));
        signIn(email);
        Intent page = new Intent(context(), TitleDescriptionActivity.class).putExtra("title_id", "101");
        TitleDescriptionActivity title = Robolectric.buildActivity(TitleDescriptionActivity.class, page).setup().get();
        TestApi.idleUntil(() -> title.getVolumeId() != null && title.getLoadingBar().getVisibility() == View.GONE);
        title.getThreeMonthButton().performClick();
        title.getContinueButton().performClick();
        TestApi.idleUntil(() -> shadowOf(title).peekNextStartedActivityForResult() != null);
        TestApi.pay(shadowOf(title).getNextStartedActivityForResult().intent.getStringExtra("url"));

        ActivityController<MySubscriptionsActivity> controller = Robolectric.buildActivity(MySubscriptionsActivity.class).setup();
        TestApi.idleUntil(() -> controller.get().adapter != null);
        // The single subscription is the Daily News title, so the empty text stays hidden.
        assertEquals(1, controller.get().adapter.getCount());
        assertEquals("Daily News", controller.get().adapter.getItem(0).optString("name"));
        assertEquals(View.GONE, controller.get().emptyText.getVisibility());
    }

    @Test
    public void noSubscriptionsSaySo() {
        // This user has no subscriptions. The screen stores the server's answer in the
        // subscriptions preferences under the session key and sets no adapter for an empty list.
        String key = signIn("ravi@example.com");
        ActivityController<MySubscriptionsActivity> controller = Robolectric.buildActivity(MySubscriptionsActivity.class).setup();
        MySubscriptionsActivity a = controller.get();
        SharedPreferences store = context().getSharedPreferences("subscriptions", Context.MODE_PRIVATE);
        TestApi.idleUntil(() -> store.contains(key));
        assertNull(a.adapter);
        assertEquals("No subscriptions", a.emptyText.getText().toString());

        store.edit().putString(key, "[{\"id\":\"103\",\"name\":\"Daily News\",\"image_url\":\"file:///cover.png\"}]").commit(); // a later resume finds a title
        // On resume the stored list is read again, so the title written above hides the empty text
        // before the server answers.
        controller.pause().resume();
        assertEquals(View.GONE, a.emptyText.getVisibility());
        TestApi.idleUntil(() -> controller.get() != a); // the server's empty list comes back
    }

    @Test
    public void lastReadsListWhatTheReaderOpenedAndDeleteAll() {
        // Opening a document through LibraryClient records one last read, which the list then
        // shows.
        LibraryClient.getInstance().openDocument(context(), "pdf", "5026", false);
        LastReadActivity a = Robolectric.buildActivity(LastReadActivity.class).setup().get();
        TestApi.idleUntil(() -> a.lastReadAdapter != null);
        assertEquals(1, a.gridView.getAdapter().getCount());

        // Delete All asks for confirmation, and the positive button clears the stored reads and
        // shows the empty text.
        a.onOptionsItemSelected(new RoboMenuItem(ResIds.menuDeleteAll));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No last reads", a.emptyText.getText().toString());
        assertTrue(new DataHelper(context()).getLastReads().isEmpty());
    }
}
