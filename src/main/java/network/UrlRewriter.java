package network;

import android.content.Context;

import com.android.volley.toolbox.HurlStack;

import config.AppPrefs;

/**
 * Points the app at another API host: when the setting rw_epaper.api.host.pref in dvPref holds a
 * base URL (e.g. http://127.0.0.1:8089), the https://api.NAME.example prefix of every URL is
 * replaced by it. Without the setting URLs are left as they are.
 */
public class UrlRewriter implements HurlStack.UrlRewriter {
    public static final String API_HOST_PREF = "rw_epaper.api.host.pref";

    private final Context context;

    public UrlRewriter(Context context) {
        this.context = context;
    }

    @Override
    public String rewriteUrl(String originalUrl) {
        String host = new AppPrefs(context).preferences.getString(API_HOST_PREF, null);
        if (host == null || host.isEmpty()) {
            return originalUrl;
        }
        return originalUrl.replaceFirst("^https://api\\.[a-z0-9-]+\\.example", host);
    }
}
