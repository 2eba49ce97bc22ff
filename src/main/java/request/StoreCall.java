package request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import network.VolleyHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * One call to the store API: a GET, or a POST of params. The answer is {"status": true, ...} or
 * {"status": false, "code": n, "message": "..."}; a call that fails is handed on in the second form.
 */
public final class StoreCall {

    public interface Result {
        void done(JSONObject json, boolean ok);
    }

    private StoreCall() {
    }

    public static void send(Context context, String url, Map<String, String> params, String tag, Result result) {
        JsonObjectRequest request = new JsonObjectRequest(params == null ? Request.Method.GET : Request.Method.POST,
                url, params == null ? null : new JSONObject(params),
                json -> result.done(json, json.optBoolean("status")),
                error -> {
                    int code = error.networkResponse == null ? 0 : error.networkResponse.statusCode;
                    try {
                        result.done(new JSONObject().put("status", false).put("code", code)
                                .put("message", code == 0 ? "No Network" : "Request failed"), false);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                });
        request.setShouldCache(false);
        request.setTag(tag);
        VolleyHelper.getInstance(context).getRequestQueue().add(request);
    }
}
