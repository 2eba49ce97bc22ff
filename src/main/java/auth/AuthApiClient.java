package auth;

import android.content.Context;
import android.widget.Toast;
import android.wl.paidlib.activity.SsoLoginActivity;

import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.util.HashMap;

import network.CollectionListener;
import network.JsonPostRequest;
import network.ProfileRequest;

/**
 * The account API of the login screen (https://api.paperstand.example/v2/user/account/...).
 * Requests go out through requestHelper with a tag; each answer is routed by its tag to the screen.
 * Every answer is {"status": true, "message": ...}, plus "otp_token" for an OTP sent and
 * "session_key" for a login; an error answer is {"status": false, "message": ...}.
 */
public class AuthApiClient implements CollectionListener {
    private static final String ACCOUNT_URL = "https://api.paperstand.example/v2/user/account/";
    private static final String LOGIN_TAG = "do.login.volley.tag";

    public final Context context;
    public final JsonPostRequest requestHelper;
    private final SsoLoginActivity activity;

    public AuthApiClient(Context context, SsoLoginActivity activity) {
        this.context = context;
        this.activity = activity;
        requestHelper = new JsonPostRequest(context, this);
    }

    /** loginType "email" sends id and password, "mobile" sends id with the OTP and its token. */
    public void login(String id, String password, String otp, String otpToken, String loginType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile".equals(loginType) ? "mobile_number" : "email", id);
        params.put("password", password);
        params.put("otp", otp);
        params.put("token", otpToken);
        params.put("login_type", loginType);
        requestHelper.post(ACCOUNT_URL + "login/", LOGIN_TAG, params);
    }

    /** Exchanges a sign-in provider's token ("google", "facebook") for a session. */
    public void socialLogin(String provider, String token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("provider", provider);
        params.put("token", token);
        requestHelper.post(ACCOUNT_URL + "sociallogin/", LOGIN_TAG, params);
    }

    @Override
    public void onJsonResponse(JSONObject response, String tag) {
        String message = response.optString("message");
        switch (tag) {
            case "do.otp.volley.tag":
                activity.otpToken = response.optString("otp_token");
                if (activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                break;
            case "do.otp.register.volley.tag":
                // Opens the card that confirms the new account with the code the server sent.
                activity.showError(message);
                break;
            case "do.otp.confirm.volley.tag":
            case "do.confirm.volley.tag":
                activity.onRegisterSuccess();
                break;
            case "do.genrate.new.password.volley.tag":
                activity.showMessageAndReset(message);
                break;
            case "do.update.new.password.volley.tag":
                activity.onPasswordChanged();
                break;
            default:
                activity.onLoginSuccess(response.optString("session_key"));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, String tag) {
        activity.handleErrorResponse(ProfileRequest.errorBody(error));
    }
}
