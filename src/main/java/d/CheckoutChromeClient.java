package d;

import android.webkit.WebChromeClient;

/** The checkout WebView's chrome client: the WebView's own handling of dialogs and windows. */
public class CheckoutChromeClient extends WebChromeClient {
}
