/*
 * Saves a fetched profile answer to preferences through ProfileRequest.store, then redraws the
 * profile screen.
 */
package listeners;

import android.wl.paidlib.activity.SsoProfileActivity;

import com.android.volley.Response;

import org.json.JSONObject;

import network.ProfileRequest;

/** The fetched profile: stored, then shown. */
public class ProfileFetchListener implements Response.Listener<JSONObject> {
    private final SsoProfileActivity activity;

    public ProfileFetchListener(SsoProfileActivity activity, boolean reqProfileUpdateDate) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        // store returns without writing when the answer has no "data" object, but populateFields
        // still runs afterwards.
        ProfileRequest.store(activity, response);
        activity.populateFields();
    }
}
