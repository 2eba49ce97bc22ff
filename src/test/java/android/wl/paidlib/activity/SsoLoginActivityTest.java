/*
 * Drives the sign-in screen through Robolectric against the local fake server that TestApi starts.
 * It covers email login, form checks, sign-up confirmation, password reset, OTP login and sign-up,
 * and the Facebook and Google buttons. setUp seeds one user and clears both social ids in the
 * shared AppConfig before open() builds the activity. Helpers type into the form and click submit,
 * and the assertions then poll with TestApi.idleUntil, because server replies arrive
 * asynchronously. Flows that end with the screen recreating itself rebind the field a through
 * awaitRecreate before typing again.
 */
package android.wl.paidlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.wl.paidlib.TestApi;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

import config.AppConfig;
import model.SessionManager;
import prefs.PreferenceStore;
import res.StringIds;

@RunWith(RobolectricTestRunner.class)
public class SsoLoginActivityTest {
    /**
     * Seeded user with password secret1 and mobile 9000000001; the fake server's users map is
     * keyed by this email.
     */
    private static final String ANN = "ann@example.com";
    /**
     * Kept so that awaitRecreate can notice when the controller holds a new instance after the
     * screen recreates itself.
     */
    private ActivityController<SsoLoginActivity> controller;
    private SsoLoginActivity a;

    @Before
    public void setUp() throws Exception {
        TestApi.start();
        TestApi.server().users.put(ANN, new JSONObject().put("email", ANN).put("password", "secret1")
                .put("firstName", "Ann").put("mobile", "9000000001"));
        // Both ids are cleared before open(), so the screen builds with its social buttons hidden;
        // the first assertion of socialSignInButtonsAndResults relies on this.
        AppConfig.getInstance().googleClientId = null;
        AppConfig.getInstance().facebookAppId = null;
        open();
    }

    private void open() {
        // setup() runs create, start and resume, so the views are laid out and clickable as soon
        // as this returns.
        controller = Robolectric.buildActivity(SsoLoginActivity.class).setup();
        a = controller.get();
    }

    private void submit(String primary, String secondary) {
        a.primaryInput.setText(primary);
        a.secondaryInput.setText(secondary);
        a.submitButton.performClick();
    }

    /** The newest snackbar's text; time passes for an older one to leave. */
    private String snackbar() {
        // Idling the main looper for a second lets a dismissed snackbar leave and a new one attach
        // before the views are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup content = a.findViewById(android.R.id.content);
        // Scans the content children from last to first, so the most recently added snackbar wins;
        // returns null when none is showing.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            TextView text = content.getChildAt(i).findViewById(com.google.android.material.R.id.snackbar_text);
            if (text != null) {
                return text.getText().toString();
            }
        }
        return null;
    }

    private void assertLoggedIn() {
        // The screen finishes only after the server has replied, so this waits for finishing
        // before it reads the result.
        TestApi.idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        String token = shadowOf(a).getResultIntent().getStringExtra("user_token");
        // The returned token must equal the session key stored on the device and must be one the
        // fake server issued, which ties the result intent, local storage and the server together.
        assertEquals(SessionManager.getSessionKey(a), token);
        assertTrue(TestApi.server().sessions.containsKey(token));
    }

    private void awaitRecreate() {
        SsoLoginActivity old = a;
        // The comparison is by identity: once recreate has run, the controller returns a new
        // instance, and the old reference points at a destroyed screen.
        TestApi.idleUntil(() -> controller.get() != old);
        a = controller.get();
    }

    @Test
    public void emailLoginChecksPasswordThenSavesSessionAndProfile() {
        // The wrong password is tried first to show that the error leaves the screen open, so the
        // second submit succeeds on the same activity.
        submit(ANN, "wrong1");
        TestApi.idleUntil(() -> "Incorrect password".equals(snackbar()));
        submit(ANN, "secret1");
        assertLoggedIn();
        // On login the profile from the seeded record is written into preferences; "Ann" comes
        // from its firstName.
        assertEquals("Ann", new PreferenceStore(a).sharedPreferences.getString("PREF_KEY_CURRENT_USER_FIRST_NAME", ""));
    }

    @Test
    public void formChecksSendNothing() {
        // Each bad form is tried in turn: empty fields ask for the email, "ann@" is rejected as
        // malformed, and a valid email with no password asks for the password; none of these opens
        // the progress dialog.
        submit("", "");
        TestApi.idleUntil(() -> a.getString(StringIds.enterEmail).equals(snackbar()));
        submit("ann@", "secret1");
        TestApi.idleUntil(() -> a.getString(StringIds.invalidEmail).equals(snackbar()));
        submit(ANN, "");
        TestApi.idleUntil(() -> a.getString(StringIds.enterPassword).equals(snackbar()));
        assertFalse(a.progressDialog.isShowing());
        // Shown by hand so that the next line can check that an answer without a session key still
        // dismisses it.
        a.progressDialog.show();
        a.onLoginSuccess(""); // a login answered without a session key
        assertFalse(a.progressDialog.isShowing());
    }

    @Test
    public void signUpConfirmThenLogin() {
        // After the otpLoginLink click, confirmInput is filled and submit creates the new account;
        // the wait then sees the code card without the new-password field.
        a.otpLoginLink.performClick();
        a.confirmInput.setText("secret2");
        submit("bob@example.com", "secret2");
        TestApi.idleUntil(() -> a.resetCard.isShown() && !a.newPasswordInput.isShown());
        // The confirmation code is read from the fake server's record for the new user, as the
        // user would receive it.
        a.codeInput.setText(TestApi.server().users.get("bob@example.com").optString("confirmationCode"));
        a.resetButton.performClick();
        // Confirming recreates the screen, so the login form is filled in on the new instance.
        awaitRecreate();
        submit("bob@example.com", "secret2");
        assertLoggedIn();
    }

    @Test
    public void forgotPasswordResetThenLogin() {
        // Forgot password is reached after the registerLink click, with the email typed in; unlike
        // sign-up confirmation, the reset card it opens shows the new-password field, and the wait
        // checks for that.
        a.registerLink.performClick();
        a.emailInput.setText(ANN);
        a.forgotPasswordLink.performClick();
        TestApi.idleUntil(() -> a.newPasswordInput.isShown());
        a.codeInput.setText(TestApi.server().users.get(ANN).optString("resetCode"));
        a.newPasswordInput.setText("newpass1");
        a.rePasswordInput.setText("newpass1");
        a.resetButton.performClick();
        awaitRecreate();
        submit(ANN, "newpass1");
        assertLoggedIn();
    }

    /**
     * Switches to OTP mode, requests a code for the mobile and waits until the screen holds the
     * server's OTP token. It returns the code from the fake server's record named by user, which
     * for a new mobile is the number itself.
     */
    private String sendOtp(String mobile, String user) {
        a.otpSwitch.setChecked(true);
        a.primaryInput.setText(mobile);
        a.sendButton.performClick();
        TestApi.idleUntil(() -> !a.otpToken.isEmpty());
        return TestApi.server().users.get(user).optString("otp");
    }

    @Test
    public void otpLoginChecksTheCode() {
        String otp = sendOtp("9000000001", ANN);
        // Appending a digit gives a code that cannot match, so the server answers Invalid OTP
        // before the right code logs in.
        submit("9000000001", otp + "9");
        TestApi.idleUntil(() -> "Invalid OTP".equals(snackbar()));
        submit("9000000001", otp);
        assertLoggedIn();
    }

    @Test
    public void otpSignUpRegistersTheMobile() {
        a.otpLoginLink.performClick();
        // The OTP is requested after the switch to sign-up; a successful submit recreates the
        // screen, and the server marks the record keyed by the mobile as confirmed.
        submit("9000000002", sendOtp("9000000002", "9000000002"));
        awaitRecreate();
        assertTrue(TestApi.server().users.get("9000000002").optBoolean("confirmed"));
    }

    @Test
    public void socialSignInButtonsAndResults() throws Exception {
        // The social buttons are hidden because setUp cleared both ids.
        assertEquals(View.GONE, a.socialButtonsLayout.getVisibility());
        a.onActivityResult(64206, Activity.RESULT_CANCELED, null); // a Facebook result reaching a recreated screen
        try {
            ConfigActivityTest.launch(true, "package_name", "com.loksatta.android"); // its configuration holds both ids
            ConfigActivityTest.next();
            // Reopened so that the screen reads the configuration ConfigActivityTest has just
            // loaded.
            open();
            assertEquals(View.VISIBLE, a.googleSignInButton.getVisibility());
            a.facebookSignInButton.performClick();
            ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
            // The SDK's screen can't reach Facebook here; its answer is made with the SDK's own (package-private) factory.
            Parcelable request = login.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
            Method success = Class.forName("com.facebook.login.LoginClient$Result")
                    .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
            success.setAccessible(true);
            AccessToken token = new AccessToken("fb-token", FacebookSdk.getApplicationId(), "u1",
                    Arrays.asList("email", "public_profile"), null, null, null, null, null, null);
            // The built result is fed back as the SDK's login answer, so the screen sends the
            // Facebook token to the server, which creates a user keyed "facebook:" plus the token.
            shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK,
                    new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) success.invoke(null, request, token)));
            assertLoggedIn();
            assertTrue(TestApi.server().users.containsKey("facebook:fb-token"));

            open();
            a.googleSignInButton.performClick();
            // Only the request code of the Google sign-in launch is checked here.
            assertEquals(1001, shadowOf(a).getNextStartedActivityForResult().requestCode);
            // Google's own screen can't run here and the SDK has no public way to make an account
            // holding an id token: its token goes on as onActivityResult passes it.
            a.apiClient.socialLogin("google", "g-token");
            assertLoggedIn();
            assertTrue(TestApi.server().users.containsKey("google:g-token"));
        } finally {
            // AppConfig is a singleton, so the ids are cleared even when an assertion fails, which
            // keeps later tests on a screen without social buttons.
            AppConfig.getInstance().googleClientId = AppConfig.getInstance().facebookAppId = null;
        }
    }
}
