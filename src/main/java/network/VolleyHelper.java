package network;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.nio.charset.StandardCharsets;

/** Owns the app's one Volley RequestQueue; its HTTP stack rewrites URLs through UrlRewriter. */
public class VolleyHelper {
    public static final String DEFAULT_TAG = "paidlib.volley";

    private static VolleyHelper instance;

    private final Context context;
    private final RequestQueue requestQueue;

    private VolleyHelper(Context context) {
        this.context = context;
        requestQueue = Volley.newRequestQueue(context, new HurlStack(new UrlRewriter(context)));
    }

    /** The helper of this application (a new application, as under tests, gets a new queue). */
    public static synchronized VolleyHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            if (instance != null) {
                instance.requestQueue.stop();
            }
            instance = new VolleyHelper(app);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /** The cached body of a GET of url (cache key "0:" + url), or null. */
    public static String getCachedResponse(String url, Context context) {
        Cache.Entry entry = getInstance(context).requestQueue.getCache().get("0:" + url);
        return entry == null ? null : new String(entry.data, StandardCharsets.UTF_8);
    }
}
