package listeners;

import android.wl.paidlib.activity.SsoProfileActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import network.ProfileRequest;
import util.AppUtils;

/** A failed profile fetch: the stored profile stays on screen and the server's message is shown. */
public class ProfileFetchErrorListener implements Response.ErrorListener {
    private final SsoProfileActivity activity;

    public ProfileFetchErrorListener(SsoProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils.showMessage(activity, ProfileRequest.errorMessage(error));
    }
}
