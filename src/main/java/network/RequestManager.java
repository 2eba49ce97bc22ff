package network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import org.json.JSONObject;

import java.util.Map;

/** The application context and the shared queue, for the profile screens' requests. */
public class RequestManager {
    private static RequestManager instance;

    public Context context;
    public RequestQueue requestQueue;

    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager();
        }
        instance.context = context.getApplicationContext();
        instance.requestQueue = VolleyHelper.getInstance(context).getRequestQueue();
        return instance;
    }

    /** POSTs the parameters; see ApiClient.post for where errors go. */
    public void postData(String url, Map<String, String> params, Response.Listener<JSONObject> listener) {
        ApiClient.getInstance(context).post(url, params, listener);
    }
}
