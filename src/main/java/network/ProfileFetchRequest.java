package network;

import com.android.volley.Response;

import org.json.JSONObject;

/** The profile request of the profile screen (same endpoint and answer as ProfileRequest). */
public class ProfileFetchRequest extends ProfileRequest {
    public ProfileFetchRequest(RequestManager requestManager, Response.Listener<JSONObject> listener,
                               Response.ErrorListener errorListener) {
        super("https://api.service.example/v2/user/profile/get/", requestManager, listener, errorListener);
    }
}
