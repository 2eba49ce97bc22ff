/*
 * Hands collection GETs to ApiClient, so they carry the Session-Key header and are tagged by their
 * URL.
 */
package network;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONObject;

/** Loads a collection's JSON through the shared queue. */
public class CollectionLoader {
    private final Context context;

    private CollectionLoader(Context context) {
        this.context = context;
    }

    /**
     * Each call makes a new loader; only the Volley queue behind ApiClient is shared.
     */
    public static CollectionLoader getInstance(Context context) {
        return new CollectionLoader(context);
    }

    public void load(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, boolean shouldCache) {
        ApiClient.getInstance(context).get(url, listener, errorListener, shouldCache);
    }
}
