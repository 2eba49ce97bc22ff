/*
 * Runs checkout inside a WebView that fills the screen, and exposes a CheckoutBridge to page
 * scripts under the name "Android". onCreate clears all cookies, enables JavaScript, DOM storage
 * and popup windows, and then loads the checkout. For a DigiCase checkout it loads the URL from
 * the intent; otherwise it POSTs the session key to the fixed checkout page. Page scripts report
 * back through the bridge. A successful purchase shows a dialog and schedules a
 * DelayedShelfRedirect five seconds later, while a failed purchase or unparseable JSON finishes
 * the activity. DigiCase results go to DigiCasePurchaseHandler.
 */
package android.wl.paidlib.activity;

import ab.DigiCasePurchaseHandler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import d.CheckoutChromeClient;
import d.CheckoutWebViewClient;
import d.CookieRemovalCallback;

import model.SessionManager;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckoutActivity extends Activity {
    public static final int initialState = 0;
    public WebView webView;
    public String checkoutUrl =  "https://www.epaper-store.example/m/checkoutv2?src=epaperstore.android";

    public String sessionKey;
    public ProgressDialog loadingDialog;
    public ProgressDialog shelfDialog;
    public CheckoutActivity activity;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity = this;

        this.sessionKey = SessionManager.getSessionKey(this);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading..");
        // onPause dismisses this dialog if it is still showing when the screen is left.
        loadingDialog.show();

        CookieSyncManager.createInstance(this);


        String url = "";
        boolean digicaseCheckout = false;
        if(getIntent() != null) {
            url = getIntent().getStringExtra("url");
            digicaseCheckout = this.getIntent().getBooleanExtra("digicaseCheckout", false);
        }

        this.webView = new WebView(this);
        Object bridge = new CheckoutBridge();
        this.webView.addJavascriptInterface(bridge, "Android");
        WebSettings webSettings = this.webView.getSettings();

        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        CookieManager cookieManager = CookieManager.getInstance();
        // Cookie removal runs asynchronously and reports to CookieRemovalCallback, so earlier web
        // session state is cleared before checkout.
        cookieManager.removeAllCookies(new CookieRemovalCallback());
        cookieManager.setAcceptCookie(true);

        this.webView.setWebChromeClient(new CheckoutChromeClient());
        this.webView.setWebViewClient(new CheckoutWebViewClient(this));

        this.setContentView(this.webView);
        // The session key is sent as a form field in the POST body of the standard checkout.
        String postData = "session_key=" + this.sessionKey;
        // The DigiCase path needs both the flag and a non-empty url; otherwise the standard
        // checkout POST is used.
        if(digicaseCheckout && !url.isEmpty()) {
            this.webView.loadUrl(url);
        } else {
            this.webView.postUrl(checkoutUrl, EncodingUtils.getBytes(postData, "base64"));
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if(loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    public class CheckoutBridge {
        @JavascriptInterface
        public void continueShopping() {
            // Returns to HomeActivity, clearing the activities above it, and closes checkout.
            Intent intent = new Intent(activity, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            activity.finish();
        }

        @JavascriptInterface
        public void getUserData(String jsonString) {
            try {
                JSONObject object = new JSONObject(jsonString);
                // getBoolean throws JSONException when "status" is missing or is not a boolean,
                // which leads to the same failure path as malformed JSON.
                boolean status = object.getBoolean("status");
                if(status) {
                    Toast.makeText(getApplicationContext(), "Purchase successful. Item(s) added to your shelf.", Toast.LENGTH_LONG).show();
                    shelfDialog = ProgressDialog.show(activity, "", "Adding volume to your shelf please wait...", true);
                    final Handler handler = new Handler();
                    Runnable timerRunnable = new DelayedShelfRedirect(activity,
                            handler);
                    // The delay gives the purchase time to reach the shelf while the dialog stays
                    // on screen; the redirect runs after 5000 ms.
                    handler.postDelayed(timerRunnable, 5000);
                } else {
                    Toast.makeText( activity, "Unable to Purchase.", Toast.LENGTH_LONG).show();
                    activity.finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(activity, "Unable to Purchase.", Toast.LENGTH_LONG).show();
                activity.finish();
            }
        }

        @JavascriptInterface
        public void onDigiCasePurchase(String jsonString) {
            try {
                JSONObject object = new JSONObject(jsonString);
                // The handler decides what follows a DigiCase purchase; this class only handles
                // JSON that cannot be parsed.
                DigiCasePurchaseHandler purchaseHandler = new DigiCasePurchaseHandler(activity);
                purchaseHandler.handle(object);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(activity, "Unable to Purchase.", Toast.LENGTH_LONG).show();
                activity.finish();
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
