/*
 * A process-wide singleton that tags requests and applies one cache setting before adding them to
 * VolleyHelper's shared queue.
 */
package network;

import android.content.Context;

import com.android.volley.Request;

/** Adds tagged requests to the shared queue; useCache decides whether their answers are cached. */
public class RequestQueueManager {
    private static RequestQueueManager instance;

    public boolean useCache = true;
    private Context context;

    public static synchronized RequestQueueManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueueManager();
        }
        // Each call refreshes the stored context to the application context, so the singleton
        // never keeps the caller's activity.
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void addToRequestQueue(Request<?> request, String tag) {
        request.setTag(tag);
        // Changing useCache affects only requests added afterwards.
        request.setShouldCache(useCache);
        VolleyHelper.getInstance(context).getRequestQueue().add(request);
    }
}
