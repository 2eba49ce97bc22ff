package callbacks;

import android.app.Activity;
import android.content.Intent;
import android.wl.paidlib.activity.SsoLoginActivity;

import com.android.volley.Response;

import org.json.JSONObject;

import model.SessionManager;
import network.ProfileRequest;

/**
 * Ends a login once the profile has arrived: stores it, closes the progress dialog and returns
 * RESULT_OK with the session key as "user_token".
 */
public class ProfileResponseListener implements Response.Listener<JSONObject> {
    private final SsoLoginActivity activity;

    public ProfileResponseListener(SsoLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        ProfileRequest.store(activity, response);
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        activity.setResult(Activity.RESULT_OK,
                new Intent().putExtra("user_token", SessionManager.getSessionKey(activity)));
        activity.finish();
    }
}
