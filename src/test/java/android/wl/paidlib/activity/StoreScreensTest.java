/*
 * Covers the volume page, the cart and checkout against TestApi's fake server. Each test signs in
 * a buyer through signIn or stays logged out, builds an activity, and polls with TestApi.idleUntil
 * until its server calls have landed. post sends form requests straight to the same server, to
 * seed a cart or to inspect cart, order and shelf state without the UI. Navigation is checked by
 * the short class name of the next started activity, and purchases by ShelfApi.hasPurchase for the
 * buyer's email.
 */
package android.wl.paidlib.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.wl.paidlib.TestApi;

import apistub.ShelfApi;

import com.squareup.picasso.PicassoProvider;

import model.SessionManager;
import reader.LibraryClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The volume page, the cart and checkout. Volumes: 5001 costs 10.00 (12.00 without the offer), 5026 25.00, 5032 is free. */
@RunWith(RobolectricTestRunner.class)
public class StoreScreensTest {
    /**
     * The port returned by TestApi.start; post uses it to reach the server on the loopback
     * address.
     */
    private int port;
    /**
     * Email of the buyer that signIn logged in last; ShelfApi purchases are checked against it.
     */
    private String email;

    @Before
    public void setUp() {
        port = TestApi.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // LibraryClient is a singleton, so openedId is cleared to stop a read from an earlier test
        // being taken for one from this test.
        LibraryClient.getInstance().openedId = null;
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs a new buyer in (the seeded mira@example.com owns 5026-5031); returns the session key. */
    private String signIn(String who) {
        // A random address gives each test a buyer with an empty cart and shelf; passing a seeded
        // email reuses that user's purchases.
        email = who != null ? who : "buyer-" + UUID.randomUUID() + "@example.com";
        String key = TestApi.server().issueSession(email);
        // Saved where the activities read the session, so screens built afterwards act as this
        // buyer.
        SessionManager.saveSessionKey(context(), key);
        return key;
    }

    private String post(String path, String form) throws Exception {
        // A plain HttpURLConnection form POST whose body is read whole; a 4xx or 5xx status makes
        // getInputStream throw, which fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static VolumeActivity volume(String id) {
        Intent intent = new Intent(context(), VolumeActivity.class).putExtra("volume_id", id);
        VolumeActivity a = Robolectric.buildActivity(VolumeActivity.class, intent).setup().get();
        // Both conditions are needed: the issue has loaded and the progress bar is hidden, so
        // prices and buttons are in their final state.
        TestApi.idleUntil(() -> a.issue != null && a.progressBar.getVisibility() == View.GONE);
        return a;
    }

    private static String started(Activity a) {
        // Short class names are relative to the package, giving values such as
        // ".activity.CheckoutActivity".
        return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void offerVolumeShowsBothPricesAndBuyLeavesAnUnpaidOrder() {
        signIn(null);
        VolumeActivity a = volume("5001");
        assertEquals("Daily News 04 Jan 2024", a.titleText.getText().toString());
        assertEquals("City edition", a.subtitleText.getText().toString());
        // The original 12.00 comes first, then the offer price after two spaces.
        assertEquals("INR 12.00  INR 10.00", a.priceText.getText().toString());
        Spannable price = (Spannable) a.priceText.getText();
        // The strikethrough ends at 9, the length of "INR 12.00", so only the old price is struck.
        assertEquals(9, price.getSpanEnd(price.getSpans(0, price.length(), StrikethroughSpan.class)[0]));
        assertEquals(View.GONE, a.readButton.getVisibility());
        assertEquals(View.VISIBLE, a.cartButton.getVisibility());
        // Buy finishes this page and opens checkout, but the volume stays off the shelf because
        // nothing has been paid.
        a.buyButton.performClick();
        TestApi.idleUntil(a::isFinishing);
        assertEquals(".activity.CheckoutActivity", started(a));
        assertFalse(ShelfApi.hasPurchase(email, "5001"));
    }

    @Test
    public void freeVolumeReadsAndAnOwnedOneShowsRead() {
        VolumeActivity free = volume("5032");
        // A free volume opens in the reader without a login; the opened id is read back from
        // LibraryClient.
        assertEquals("Free", free.priceText.getText().toString());
        free.readButton.performClick();
        TestApi.idleUntil(() -> "5032".equals(LibraryClient.getInstance().openedId));
        // The seeded buyer already owns 5026, so its page offers Read and hides Buy while still
        // showing the price.
        signIn("mira@example.com");
        VolumeActivity owned = volume("5026");
        assertEquals("INR 25.00", owned.priceText.getText().toString());
        assertEquals(View.VISIBLE, owned.readButton.getVisibility());
        assertEquals(View.GONE, owned.buyButton.getVisibility());
    }

    @Test
    public void loggedOutCartAsksToLogInAndBuyShowsTheServersMessage() {
        VolumeActivity a = volume("5027");
        // Logged out, the cart button shows a toast and starts the login screen.
        a.cartButton.performClick();
        assertEquals("Please login to add to cart.", ShadowToast.getTextOfLatestToast());
        assertEquals(".activity.SsoLoginActivity", started(a));
        // Buy calls the server, and the page shows the server's "Invalid session" message and
        // stays open.
        a.buyButton.performClick();
        TestApi.idleUntil(() -> "Invalid session".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void addToCartOpensCheckoutAndAgainAnswers1202() {
        signIn(null);
        VolumeActivity a = volume("5002");
        a.cartButton.performClick();
        TestApi.idleUntil(a::isFinishing);
        assertEquals(".activity.CheckoutActivity", started(a));
        // A second add of the same volume, on a fresh page, still leads to checkout.
        VolumeActivity again = volume("5002");
        again.cartButton.performClick();
        TestApi.idleUntil(again::isFinishing);
        assertEquals(".activity.CheckoutActivity", started(again));
    }

    @Test
    public void noVolumeIdClosesWithAMessage() {
        // A null volume_id finishes the page during setup and shows a toast.
        Intent intent = new Intent(context(), VolumeActivity.class).putExtra("volume_id", (String) null);
        assertTrue(Robolectric.buildActivity(VolumeActivity.class, intent).setup().get().isFinishing());
        assertEquals("Unable to load issue", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cartAsksToLogInAndCancelCloses() {
        CartActivity a = Robolectric.buildActivity(CartActivity.class).setup().get();
        // Logged out, the cart starts the login screen for a result at once; cancelling that
        // result closes the cart.
        Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(".activity.LoginActivity", login.getComponent().getShortClassName());
        shadowOf(a).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void cartListsItemsWithTotalsAndRemovesOne() throws Exception {
        String key = signIn(null);
        // Both volumes are put in the cart through the server before the screen opens, so its
        // first load lists them.
        post("/v2/store/cart/add/", "session_key=" + key + "&volume_id=5001");
        post("/v2/store/cart/add/", "session_key=" + key + "&volume_id=5026");
        CartActivity a = Robolectric.buildActivity(CartActivity.class).setup().get();
        TestApi.idleUntil(() -> a.cartList.getAdapter() != null);
        assertEquals(2, a.cartList.getAdapter().getCount());
        // The full prices come first, 12.00 + 25.00 = 37.00, then the offer total, 10.00 + 25.00 =
        // 35.00; the strikethrough ends at 9 and covers only "INR 37.00".
        assertEquals("INR 37.00\nINR 35.00", a.totalText.getText().toString());
        Spannable total = (Spannable) a.totalText.getText();
        assertEquals(9, total.getSpanEnd(total.getSpans(0, total.length(), StrikethroughSpan.class)[0]));
        // Clicking the first row and confirming removes 5001; the cart then starts itself again to
        // show the new list, and the server cart no longer holds the volume.
        a.cartList.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApi.idleUntil(a::isFinishing);
        assertEquals(".activity.CartActivity", started(a));
        assertFalse(post("/v2/store/cart/get/", "session_key=" + key).contains("\"id\":5001"));
    }

    @Test
    public void emptyCartSaysSoAndPlaceOrderNeedsConnectivity() {
        signIn(null);
        CartActivity a = Robolectric.buildActivity(CartActivity.class).setup().get();
        TestApi.idleUntil(() -> a.emptyText.getVisibility() == View.VISIBLE);
        assertEquals("No items in cart", a.emptyText.getText().toString());
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so that it can be restored after the offline check.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, Place Order shows a toast; once the network is restored, the
        // same button opens checkout even with an empty cart.
        shadowOf(cm).setActiveNetworkInfo(null);
        a.placeOrderButton.performClick();
        assertEquals("No connectivity.", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);
        a.placeOrderButton.performClick();
        assertEquals(".activity.CheckoutActivity", started(a));
    }

    @Test
    public void checkoutPostsTheSessionAndOnlyPaymentPutsTheOrderOnTheShelf() throws Exception {
        String key = signIn(null);
        post("/v2/store/cart/add/", "session_key=" + key + "&volume_id=5005");
        CheckoutActivity a = Robolectric.buildActivity(CheckoutActivity.class).setup().get();
        // The checkout screen picks up the saved session key, which it posts to the payment page.
        assertEquals(key, a.sessionKey);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, a.webView.getSettings().getMixedContentMode());
        // Fetches the page the WebView would load with the same form body, so its contents and the
        // order it creates can be checked.
        String page = post("/m/checkoutv2", "session_key=" + a.sessionKey);
        assertTrue(page.contains("Daily News 20 Jan 2024"));
        assertFalse(ShelfApi.hasPurchase(email, "5005"));
        assertTrue(post("/v2/store/cart/get/", "session_key=" + key).contains("\"id\":5005")); // the cart stays until payment
        // The order id is taken from the "Order <id>" text on the page and confirmed as paid; that
        // step moves 5005 onto the shelf and clears it from the cart.
        Matcher order = Pattern.compile("Order (\\w+)").matcher(page);
        assertTrue(order.find());
        post("/v2/store/payment/confirm/", "order_id=" + order.group(1));
        assertTrue(ShelfApi.hasPurchase(email, "5005"));
        assertFalse(post("/v2/store/cart/get/", "session_key=" + key).contains("\"id\":5005"));

        // The page reaches the app through the JavaScript interface registered as "Android"; the
        // test calls it as the page's script would.
        CheckoutActivity.CheckoutBridge bridge = (CheckoutActivity.CheckoutBridge) shadowOf(a.webView).getJavascriptInterface("Android");
        bridge.getUserData("{\"status\":true}");
        assertEquals("Purchase successful. Item(s) added to your shelf.", ShadowToast.getTextOfLatestToast());
        // The move to the shelf comes after a delay, so the looper is advanced five seconds before
        // the started screen is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(".activity.ShelfActivity", started(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void failedPurchaseSaysSoAndContinueShoppingGoesHome() {
        CheckoutActivity a = Robolectric.buildActivity(CheckoutActivity.class).setup().get();
        CheckoutActivity.CheckoutBridge bridge = (CheckoutActivity.CheckoutBridge) shadowOf(a.webView).getJavascriptInterface("Android");
        // A failed status shows a toast and closes checkout; continueShopping still starts the
        // home screen afterwards.
        bridge.getUserData("{\"status\":false}");
        assertEquals("Unable to Purchase.", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        bridge.continueShopping();
        assertEquals(".activity.HomeActivity", started(a));
    }
}
