package request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import network.VolleyHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One call to the store API: a GET, or a form POST when params are given. The answer is
 * {"status": true, ...} or {"status": false, "code": n, "message": "..."}; a failed call is handed
 * on in the second form.
 */
public final class StoreCall {

    public interface Result {
        void done(JSONObject json, boolean ok);
    }

    private StoreCall() {
    }

    public static void send(Context context, String url, final Map<String, String> params, String tag, final Result result) {
        int method = params == null ? Request.Method.GET : Request.Method.POST;
        StringRequest request = new StringRequest(method, url, body -> {
            try {
                JSONObject json = new JSONObject(body);
                result.done(json, json.optBoolean("status"));
            } catch (JSONException e) {
                result.done(error(0, "Unable to read the answer"), false);
            }
        }, error -> {
            NetworkResponse response = error.networkResponse;
            JSONObject json = error(0, "No Network");
            if (response != null) {
                try {
                    json = new JSONObject(new String(response.data, StandardCharsets.UTF_8));
                    if (!json.has("code")) {
                        json.put("code", response.statusCode);
                    }
                } catch (JSONException e) {
                    json = error(response.statusCode, "Request failed");
                }
            }
            result.done(json, false);
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        request.setShouldCache(false);
        request.setTag(tag);
        VolleyHelper.getInstance(context).getRequestQueue().add(request);
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("status", false).put("code", code).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
