package d;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

/** Once the old cookies are removed, the emptied cookie store is written out. */
public class CookieRemovalCallback implements ValueCallback<Boolean> {

    @Override
    public void onReceiveValue(Boolean removed) {
        CookieManager.getInstance().flush();
    }
}
