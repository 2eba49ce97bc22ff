package network;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;

import model.SessionManager;

/** GETs and POSTs of JSON through the shared queue. */
public class ApiClient {
    private final Context context;

    private ApiClient(Context context) {
        this.context = context;
    }

    public static ApiClient getInstance(Context context) {
        return new ApiClient(context);
    }

    /** GETs url with the user's session key in the Session-Key header (user calls name no session in the URL). */
    public void get(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, boolean shouldCache) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return Collections.singletonMap("Session-Key", String.valueOf(SessionManager.getSessionKey(context)));
            }
        };
        request.setShouldCache(shouldCache);
        request.setTag(url);
        VolleyHelper.getInstance(context).getRequestQueue().add(request);
    }

    /**
     * POSTs the parameters as a JSON body. Errors go to the listener when it is also a
     * Response.ErrorListener, else they are logged.
     */
    public void post(String url, Map<String, String> params, Response.Listener<JSONObject> listener) {
        Response.ErrorListener errorListener = listener instanceof Response.ErrorListener
                ? (Response.ErrorListener) listener
                : error -> Log.w("ApiClient", "POST " + url + " failed", error);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params), listener, errorListener);
        request.setTag(url);
        VolleyHelper.getInstance(context).getRequestQueue().add(request);
    }
}
