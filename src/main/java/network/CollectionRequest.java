package network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

/** A tagged GET of a JSON object through the shared queue; the answer goes to the listener. */
public class CollectionRequest {
    private final Context context;
    private final CollectionListener listener;

    public CollectionRequest(Context context, CollectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void load(String url, final String tag) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> listener.onJsonResponse(response, tag),
                error -> listener.onErrorResponse(error, tag));
        request.setTag(tag);
        VolleyHelper.getInstance(context).getRequestQueue().add(request);
    }
}
