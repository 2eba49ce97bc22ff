package callbacks;

import android.wl.paidlib.activity.SsoLoginActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import network.ProfileRequest;

/** A failed profile request after login: the screen shows the server's message. */
public class ProfileErrorListener implements Response.ErrorListener {
    private final SsoLoginActivity activity;

    public ProfileErrorListener(SsoLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.handleErrorResponse(ProfileRequest.errorBody(error));
    }
}
