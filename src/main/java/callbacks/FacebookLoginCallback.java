/*
 * Passes Facebook's login outcome to SsoLoginActivity: success shows its loading dialog and sends
 * the access token to its api client as a "facebook" login, an error goes to its error handler,
 * and a cancel leaves the screen as it is.
 */
package callbacks;

import android.wl.paidlib.activity.SsoLoginActivity;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

/** Facebook's login result: its access token is exchanged for a session (AuthApiClient.socialLogin). */
public class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    private final SsoLoginActivity activity;

    public FacebookLoginCallback(SsoLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        if (!activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dialog.show();
        }
        activity.apiClient.socialLogin("facebook", loginResult.getAccessToken().getToken());
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException error) {
        // There is no server answer in this case, so the error body passed on is null.
        activity.handleErrorResponse(null);
    }
}
