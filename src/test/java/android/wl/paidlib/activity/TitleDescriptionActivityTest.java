/*
 * Tests the title page against TestApi's fake server: it loads a title's issues, related issues,
 * clips and plans, and offers purchase paths through login and checkout. setUp picks the digicase
 * listing and logs out, so open starts logged out unless it is given an email. row lays the
 * RecyclerView out by hand so that rows can be tapped. checkout runs the payment screen on the
 * title page's intent and feeds the result back. What the reader opened, and whether as a preview,
 * is read from the LibraryClient singleton.
 */
package android.wl.paidlib.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.wl.paidlib.R;
import android.wl.paidlib.TestApi;

import androidx.recyclerview.widget.RecyclerView;

import com.android.viewerlib.clips.ClipsActivity;
import com.squareup.picasso.PicassoProvider;

import config.AppConfig;
import model.SessionManager;
import reader.LibraryClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TitleDescriptionActivityTest {

    @Before
    public void setUp() {
        TestApi.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // listingType decides how issues are listed; digicaseListingAndGroups switches it to
        // groupListing partway through.
        AppConfig.getInstance().listingType = "digicaseListing";
        AppConfig.getInstance().wlKey = "wl-dailynews";
        // Clears any saved session so that each test starts logged out.
        SessionManager.logout(RuntimeEnvironment.getApplication());
    }

    /** Opens the title page as its callers do; with an email, logged in as a user of these tests only. */
    private static TitleDescriptionActivity open(String titleId, String email) throws Exception {
        if (email != null) {
            // putIfAbsent keeps an existing record, so a second open with the same email keeps
            // that user's earlier state on the server.
            TestApi.server().users.putIfAbsent(email, new JSONObject().put("email", email));
            SessionManager.saveSessionKey(RuntimeEnvironment.getApplication(), TestApi.server().issueSession(email));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TitleDescriptionActivity.class).putExtra("title_id", titleId);
        TitleDescriptionActivity a = Robolectric.buildActivity(TitleDescriptionActivity.class, intent).setup().get();
        // Waits until the volume id is known and the loading bar is hidden, so buttons and prices
        // are final.
        TestApi.idleUntil(() -> a.getVolumeId() != null && a.getLoadingBar().getVisibility() == View.GONE);
        return a;
    }

    private static View row(RecyclerView list, int position) {
        int exactly = View.MeasureSpec.EXACTLY;
        // Measuring and laying out at a fixed 800 by 3000 makes the RecyclerView create holders
        // for the visible rows; without it, findViewHolderForAdapterPosition would find none.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, exactly), View.MeasureSpec.makeMeasureSpec(3000, exactly));
        list.layout(0, 0, 800, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The payment page answers onDigiCasePurchase with status; returns the volume the reader opened then. */
    private static String checkout(TitleDescriptionActivity title, Intent intent, boolean status) {
        // Built with the intent the title page started, so the WebView must have loaded the url
        // that intent carries.
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class, intent).setup().get();
        assertEquals(intent.getStringExtra("url"), shadowOf(checkout.webView).getLastLoadedUrl());
        checkout.new CheckoutBridge().onDigiCasePurchase("{\"status\":" + status + "}");
        // The checkout's result intent goes back to the title page as an OK result, and that
        // decides whether the reader opens.
        shadowOf(title).receiveResult(intent, Activity.RESULT_OK, shadowOf(checkout).getResultIntent());
        return LibraryClient.getInstance().openedId;
    }

    @Test
    public void loadsTitleIssuesAndClips() throws Exception {
        TitleDescriptionActivity a = open("101", null);
        // The 19 related issues and the clip items arrive separately, so the test waits for both.
        TestApi.idleUntil(() -> a.getRelatedList() != null && a.getRelatedList().size() == 19 && a.getClipItems() != null);
        assertEquals("Daily News", a.getTitleNameView().getText().toString());
        assertEquals("The city's morning paper.", a.getDescriptionView().getText().toString());
        assertEquals(View.VISIBLE, a.getDescriptionView().getVisibility());
        assertEquals(10.0, a.getTitlePrice(), 0);
        assertEquals(View.VISIBLE, a.getRelatedContainer().getVisibility());
        assertEquals(2, a.getClipsGrid().getAdapter().getCount());
        // Load more opens the all-issues screen with the same title id.
        a.btn_loadmoreClick(new View(a));
        Intent all = shadowOf(a).getNextStartedActivity();
        assertEquals(AllIssuesActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("101", all.getStringExtra("title_id"));
        a.btn_loadmoreclipsClick(new View(a));
        // The clips screen is built from the intent the title page started, and it shows the
        // volume it was given, 5025.
        ClipsActivity clips = Robolectric.buildActivity(ClipsActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("Clips of volume 5025", clips.message.getText().toString());
    }

    @Test
    public void unknownTitleSaysNoData() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TitleDescriptionActivity.class).putExtra("title_id", "999");
        Robolectric.buildActivity(TitleDescriptionActivity.class, intent).setup();
        // An unknown title id makes the page show No Data Found.
        TestApi.idleUntil(() -> "No Data Found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void freeTitleReadsInFullPaidOneOffersPreview() throws Exception {
        // Title 103 is free, so Read opens volume 5034 in full.
        TitleDescriptionActivity free = open("103", null);
        assertEquals("Read", free.getReadButton().getText().toString());
        free.getReadButton().performClick();
        assertEquals("5034", LibraryClient.getInstance().openedId);
        assertFalse(LibraryClient.getInstance().openedPreview);

        // Paid title 101, viewed logged out, offers Preview, opens a preview and asks the user to
        // log in.
        TitleDescriptionActivity paid = open("101", null);
        assertEquals("Preview", paid.getReadButton().getText().toString());
        paid.getReadButton().performClick();
        assertTrue(LibraryClient.getInstance().openedPreview);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("please login"));

        // A logged-in user without access still gets Preview, with plans offered and no renew
        // button.
        TitleDescriptionActivity noAccess = open("101", "reader@titles.test");
        assertEquals("Preview", noAccess.getReadButton().getText().toString());
        assertEquals(View.VISIBLE, noAccess.getPlanLayout().getVisibility());
        assertEquals(View.GONE, noAccess.getRenewButton().getVisibility());
    }

    @Test
    public void planPurchaseGoesThroughLoginCheckoutAndPayment() throws Exception {
        TitleDescriptionActivity a = open("101", null);
        // The button text holds the plan length and its price on two lines.
        assertEquals("3 months\nINR 549.0", a.getThreeMonthButton().getText().toString());
        a.getThreeMonthButton().performClick();
        a.getContinueButton().performClick();
        // Logged out, Continue starts an activity for result with code 1112 rather than checkout.
        assertEquals(1112, shadowOf(a).getNextStartedActivityForResult().requestCode);

        TitleDescriptionActivity b = open("101", "buyer@titles.test");
        b.getThreeMonthButton().performClick();
        b.getContinueButton().performClick();
        // Logged in, Continue starts its activity only after a wait, with code 1234 and an intent
        // carrying the digicaseCheckout flag and a url.
        TestApi.idleUntil(() -> shadowOf(b).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(b).getNextStartedActivityForResult();
        assertEquals(1234, started.requestCode);
        assertTrue(started.intent.getBooleanExtra("digicaseCheckout", false));
        String url = started.intent.getStringExtra("url");

        // Cleared so that the null from the failed checkout comes from this step; a successful
        // checkout opens volume 5025.
        LibraryClient.getInstance().openedId = null;
        assertNull(checkout(b, started.intent, false));
        assertEquals("5025", checkout(b, started.intent, true));

        // The server marks the url as paid, and loadVolumes(false) reloads, so Read replaces
        // Preview and the plans are hidden.
        TestApi.pay(url);
        b.loadVolumes(false);
        TestApi.idleUntil(() -> "Read".contentEquals(b.getReadButton().getText()));
        assertEquals(View.GONE, b.getPlanLayout().getVisibility());
        // the plan covers the newest issue only: a tapped older digicase is bought, the newest opens in full
        LibraryClient.getInstance().openedId = null;
        row(b.getRecyclerView(), 1).performClick();
        TestApi.idleUntil(() -> shadowOf(b).peekNextStartedActivityForResult() != null);
        assertEquals(1234, shadowOf(b).getNextStartedActivityForResult().requestCode);
        assertNull(LibraryClient.getInstance().openedId);
        assertEquals("Preview", b.getReadButton().getText().toString());
        row(b.getRecyclerView(), 0).performClick();
        TestApi.idleUntil(() -> "5025".equals(LibraryClient.getInstance().openedId));
        assertFalse(LibraryClient.getInstance().openedPreview);
        // the active subscription (looked up with the session header) hides Subscribe on the next visit
        assertEquals(View.VISIBLE, b.getSubscribeButton().getVisibility());
        TitleDescriptionActivity c = open("101", "buyer@titles.test");
        TestApi.idleUntil(() -> c.getSubscribeButton().getVisibility() == View.GONE);
    }

    @Test
    public void digicaseListingAndGroups() throws Exception {
        TitleDescriptionActivity a = open("101", null);
        TestApi.idleUntil(() -> a.getRecyclerView().getAdapter() != null);
        // In the digicase listing the title has two single issues: the first is d501 and the
        // second is marked renewable.
        assertEquals(2, a.getSingleIssues().size());
        assertEquals("d501", a.getSingleIssues().get(0).id);
        assertTrue(a.getSingleIssues().get(1).renewable);
        // Logged out, tapping the first row starts the same code-1112 activity as Continue.
        row(a.getRecyclerView(), 0).performClick();
        assertEquals(1112, shadowOf(a).getNextStartedActivityForResult().requestCode);

        AppConfig.getInstance().listingType = "groupListing";
        // With groupListing, rows list groups of plans; this user is logged in, so tapping a plan
        // goes on to checkout.
        TitleDescriptionActivity b = open("101", "reader@titles.test");
        TestApi.idleUntil(() -> b.getRecyclerView().getAdapter() != null);
        // The first plan of the first group costs 199.00, and tapping it is the next step.
        assertEquals("199.00", b.getGroupList().get(0).plans.get(0).price);
        ((ViewGroup) row(b.getRecyclerView(), 0).findViewById(R.id.group_plans)).getChildAt(0).performClick();
        TestApi.idleUntil(() -> shadowOf(b).peekNextStartedActivityForResult() != null);
        // That tap starts the code-1234 activity after a wait and records subscription id 5.
        assertEquals(1234, shadowOf(b).getNextStartedActivityForResult().requestCode);
        assertEquals(5, b.getSubscriptionId());
    }
}
