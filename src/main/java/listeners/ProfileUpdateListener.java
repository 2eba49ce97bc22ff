/*
 * Takes both outcomes of the profile save POST in one object, so it can be passed as the listener
 * and the error listener. Each path first closes the loading dialog and then shows a message.
 */
package listeners;

import android.wl.paidlib.activity.SsoProfileActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import network.ProfileRequest;
import util.AppUtils;

/** The answer to "save": closes the loading dialog, shows the message and fetches the profile again. */
public class ProfileUpdateListener implements Response.Listener<JSONObject>, Response.ErrorListener {
    private final SsoProfileActivity activity;

    public ProfileUpdateListener(SsoProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.getLoadingDialogBuilder().dismiss();
        AppUtils.showMessage(activity, response.optString("message"));
        // The save answer itself is not stored; the profile is fetched again, so the stored fields
        // come from the profile endpoint.
        activity.fetchProfile(false);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.getLoadingDialogBuilder().dismiss();
        // errorMessage falls back to a general text when the error has no JSON body or no
        // "message" field.
        AppUtils.showMessage(activity, ProfileRequest.errorMessage(error));
    }
}
