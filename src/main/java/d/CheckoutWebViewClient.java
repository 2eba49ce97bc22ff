package d;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.wl.paidlib.activity.CheckoutActivity;

/** Keeps the checkout pages inside the WebView (the default) and hides the loading dialog once a page is shown. */
public class CheckoutWebViewClient extends WebViewClient {
    public CheckoutActivity activity;

    public CheckoutWebViewClient(CheckoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }
}
