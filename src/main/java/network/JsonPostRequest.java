package network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.Map;

/** A tagged POST of parameters (as a JSON body) through the shared queue; the answer goes to the listener. */
public class JsonPostRequest {
    private final Context context;
    private final CollectionListener listener;

    public JsonPostRequest(Context context, CollectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void post(String url, final String tag, Map<String, String> params) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
                response -> listener.onJsonResponse(response, tag),
                error -> listener.onErrorResponse(error, tag));
        request.setTag(tag);
        VolleyHelper.getInstance(context).getRequestQueue().add(request);
    }
}
