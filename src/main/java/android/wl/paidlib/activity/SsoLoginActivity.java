/*
 * Runs a sign-in screen whose login card switches between sign-in and sign-up modes, each in an
 * email-and-password or a mobile-and-OTP form, plus a forgot-password card and a reset card that
 * either sets a new password or confirms an account. Two pieces of shared state pick the form:
 * otpEnabled, which follows otpSwitch, and the visibility of otpLoginLink, which is visible in
 * sign-in mode and hidden in sign-up mode. Click handlers check the fields in order, stop at the
 * first failure with a Snackbar, then show progressDialog and either post a parameter map through
 * apiClient.requestHelper with a tag or call apiClient.login or socialLogin. Google and Facebook
 * sign-in return through onActivityResult. The public result methods (onLoginSuccess,
 * handleErrorResponse, showError, showMessageAndReset, onRegisterSuccess, onPasswordChanged) are
 * not called from within this class; they dismiss the dialogs and move the screen to the next
 * card.
 */
package android.wl.paidlib.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Patterns;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.wl.paidlib.utility.loader.LoadingDialog;
import android.wl.paidlib.utility.loader.LoadingDialogBuilder;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import prefs.PreferenceStore;

import res.LayoutIds;
import res.ResIds;
import res.StringIds;

import com.android.volley.Request;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;

import callbacks.TermsSpan;
import callbacks.ProfileResponseListener;
import callbacks.ProfileErrorListener;
import callbacks.FacebookLoginCallback;

import network.ProfileRequest;
import network.RequestManager;
import network.RequestQueueManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

import auth.AuthApiClient;

import config.AppConfig;

import model.SessionManager;

import org.json.JSONObject;

import reader.LibraryClient;

import retry.RequestRetryPolicy;

/**
 * Every view field is null until initViews has run from onCreate, so no handler or result method
 * may run before that.
 */
public class SsoLoginActivity extends AppCompatActivity {

    /**
     * Holds the email in email forms and the mobile number in OTP forms; onOtpToggled and the two
     * mode links swap its hint to match.
     */
    public AppCompatEditText primaryInput;
    /**
     * Holds the password in email forms and the OTP in mobile forms.
     */
    public AppCompatEditText secondaryInput;
    /**
     * Confirm-password field, visible only in the email sign-up form; it is also read in that
     * submit path.
     */
    public AppCompatEditText confirmInput;
    public AppCompatButton submitButton;
    /**
     * Visible only while otpEnabled is true; it starts the OTP request in onSendOtpClick.
     */
    public AppCompatButton sendButton;
    /**
     * Its visibility also records the mode: VISIBLE means sign-in, GONE means sign-up, and
     * onSubmitClick, onSendOtpClick and onOtpToggled all branch on it.
     */
    public TextView otpLoginLink;
    public TextView titleText;
    public TextView otpLabel;
    /**
     * Tapping it clears the forgot-password fields and swaps the login card for
     * forgotPasswordCard.
     */
    public TextView registerLink;
    public TextView emailLoginLink;
    public SwitchCompat otpSwitch;
    public ImageButton facebookSignInButton;
    public ImageButton googleSignInButton;
    public GoogleSignInClient googleSignInClient;
    public CallbackManager callbackManager;
    public AuthApiClient apiClient;
    public ProgressDialog progressDialog;
    public RelativeLayout socialButtonsLayout;
    public CardView loginCard;
    /**
     * Verification code read by both branches of onResetClick.
     */
    public AppCompatEditText codeInput;
    public AppCompatButton resetButton;

    public ImageButton cardCloseButton;
    /**
     * Shown by showError and showMessageAndReset; which of the two opened it decides which branch
     * onResetClick takes.
     */
    public CardView resetCard;
    public CardView forgotPasswordCard;
    public ImageButton cardBackButton;
    /**
     * Address for the forgot-password request; the password-reset branch of onResetClick sends it
     * again.
     */
    public AppCompatEditText emailInput;
    public TextView forgotPasswordLink;
    public TextView emailModeLabel;
    public TextView subtitleText;
    /**
     * Its visibility selects the branch in onResetClick: showMessageAndReset makes it visible (set
     * a new password) and showError hides it (confirm an account).
     */
    public AppCompatEditText newPasswordInput;
    public AppCompatEditText rePasswordInput;
    public TextView termsText;

    /**
     * Mirrors the checked state of otpSwitch and is written only in onOtpToggled; a recreated
     * activity starts it at false again.
     */
    public boolean otpEnabled = false;
    /**
     * Starts empty and no method here assigns it, so OTP sign-up is refused with "Invalid Otp" and
     * OTP sign-in with the not-requested message until this public field is set.
     */
    public String otpToken = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews, because every findViewById there looks in it.
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activitySsoLogin);
        initViews();
    }

    /**
     * Binds the views, wires every listener, builds the Google client only when a client id is
     * configured, and builds the loading dialog used by the Google path; setSpan throws on a terms
     * string shorter than 49 characters.
     */
    public final void initViews() {
        primaryInput = findViewById(ResIds.primaryInput);
        secondaryInput = findViewById(ResIds.secondaryInput);
        confirmInput = findViewById(ResIds.confirmInput);
        submitButton = findViewById(ResIds.submitButton);
        sendButton = findViewById(ResIds.sendButton);
        otpLoginLink = findViewById(ResIds.otpLoginLink);
        titleText = findViewById(ResIds.titleText);
        otpLabel = findViewById(ResIds.otpLabel);
        registerLink = findViewById(ResIds.registerLink);
        otpSwitch = findViewById(ResIds.otpSwitch);
        googleSignInButton = findViewById(ResIds.googleSignInButton);
        facebookSignInButton = findViewById(ResIds.facebookSignInButton);
        loginCard = findViewById(ResIds.loginCard);
        forgotPasswordCard = findViewById(ResIds.forgotPasswordCard);
        cardBackButton = findViewById(ResIds.cardBackButton);
        emailLoginLink = findViewById(ResIds.emailLoginLink);
        emailModeLabel = findViewById(ResIds.emailModeLabel);
        subtitleText = findViewById(ResIds.subtitleText);
        newPasswordInput = findViewById(ResIds.newPasswordInput);
        socialButtonsLayout = findViewById(ResIds.socialButtonsLayout);
        rePasswordInput = findViewById(ResIds.rePasswordInput);
        termsText = findViewById(ResIds.termsText);
        // Hidden at start because the screen opens in sign-in mode; only the sign-up link handler
        // shows it.
        termsText.setVisibility(View.GONE);

        TermsSpan clickableSpan = new TermsSpan(this);
        SpannableString terms = new SpannableString(getString(StringIds.termsAndConditions));
        // The range 31 to 49 is end-exclusive, so characters 31 through 48 (18 characters) become
        // tappable; the same range is reused for colour and underline, so all three must change
        // together if the string resource changes.
        terms.setSpan(clickableSpan, 31, 49, 0);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLUE);
        terms.setSpan(foregroundColorSpan, 31, 49, 0);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        terms.setSpan(underlineSpan, 31, 49, 0);
        // Without a link movement method the text view does not pass taps to the TermsSpan set
        // above.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        termsText.setText(terms, TextView.BufferType.SPANNABLE);

        codeInput = findViewById(ResIds.codeInput);
        resetButton = findViewById(ResIds.resetButton);
        cardCloseButton = findViewById(ResIds.cardCloseButton);
        resetCard = findViewById(ResIds.resetCard);

        forgotPasswordLink = findViewById(ResIds.forgotPasswordLink);
        emailInput = findViewById(ResIds.emailInput);
        // Used by the form requests; it cannot be cancelled, so it stays up until one of the
        // result methods dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Sets the social buttons from configuration before any card switching, so the first
        // screen only offers the providers that have ids.
        updateSocialButtons();
        otpSwitch.setOnCheckedChangeListener(this::onOtpToggled);
        registerLink.setOnClickListener(view -> {
            emailInput.setText("");
            newPasswordInput.setText("");
            rePasswordInput.setText("");
            // The forgot-password card is faded in before the login card and social buttons are
            // hidden, so one card always stays visible.
            fadeInView(forgotPasswordCard);
            loginCard.setVisibility(View.GONE);
            googleSignInButton.setVisibility(View.GONE);
            facebookSignInButton.setVisibility(View.GONE);
            socialButtonsLayout.setVisibility(View.GONE);
        });
        cardBackButton.setOnClickListener(view -> {
            forgotPasswordCard.setVisibility(View.GONE);
            // Restores the social buttons from configuration instead of simply showing them, so a
            // provider with no id stays hidden.
            updateSocialButtons();
            fadeInView(loginCard);
        });
        forgotPasswordLink.setOnClickListener(this::onForgotPasswordClick);
        cardCloseButton.setOnClickListener(view -> {
            resetCard.setVisibility(View.GONE);
            fadeInView(loginCard);
            updateSocialButtons();
        });
        // Switches to sign-up mode; hiding otpLoginLink here is what later handlers read as the
        // sign-up marker.
        otpLoginLink.setOnClickListener(v -> {

            // Inputs are cleared because the same fields take on a new meaning in the sign-up
            // form.
            clearInputs();
            hideKeyboard();

            titleText.setText(getResources().getString(StringIds.registerTitle));
            submitButton.setText(getResources().getString(StringIds.registerTitle));
            subtitleText.setText(getResources().getString(StringIds.registerSubtitle));
            emailModeLabel.setVisibility(View.VISIBLE);
            emailLoginLink.setVisibility(View.VISIBLE);
            otpLoginLink.setVisibility(View.GONE);
            otpLabel.setVisibility(View.GONE);
            registerLink.setVisibility(View.GONE);
            termsText.setVisibility(View.VISIBLE);

            // Email sign-up adds the confirm-password field; mobile sign-up keeps it hidden and
            // relabels the two fields for mobile and OTP.
            if(!otpEnabled){
                fadeInView(confirmInput);
                primaryInput.setHint(getString(StringIds.emailHint));
                secondaryInput.setHint(getString(StringIds.passwordHint));
            }else {
                primaryInput.setHint("Mobile");
                secondaryInput.setHint("Enter your OTP");
            }

        });
        // Switches back to sign-in mode and hides the confirm field and terms, which only belong
        // to sign-up.
        emailLoginLink.setOnClickListener(v -> {
            clearInputs();
            hideKeyboard();

            titleText.setText(getResources().getString(StringIds.loginTitle));
            submitButton.setText(getResources().getString(StringIds.loginTitle));
            subtitleText.setText(getResources().getString(StringIds.loginSubtitle));
            emailModeLabel.setVisibility(View.GONE);
            emailLoginLink.setVisibility(View.GONE);
            otpLoginLink.setVisibility(View.VISIBLE);
            otpLabel.setVisibility(View.VISIBLE);
            confirmInput.setVisibility(View.GONE);
            termsText.setVisibility(View.GONE);

            // The register link only comes back in the email form; in OTP mode it stays hidden.
            if(!otpEnabled){
                registerLink.setVisibility(View.VISIBLE);
            }

            updateSocialButtons();
        });
        facebookSignInButton.setOnClickListener(this::onFacebookClick);
        // Request code 1001 is the value onActivityResult matches to route the result to Google
        // sign-in.
        googleSignInButton.setOnClickListener(view -> {
            // The client is null when no Google client id is configured; the click is still safe
            // because the listener only runs after initViews has finished.
            if (googleSignInClient != null){
                startActivityForResult(googleSignInClient.getSignInIntent(), 1001);
            } else {
                Toast.makeText(SsoLoginActivity.this, "Google client id not found", Toast.LENGTH_SHORT).show();
            }
        });
        resetButton.setOnClickListener(this::onResetClick);
        submitButton.setOnClickListener(this::onSubmitClick);

        // requestIdToken makes the signed-in account carry the ID token that onActivityResult
        // passes to socialLogin.
        if(!TextUtils.isEmpty(AppConfig.getInstance().googleClientId)){
            googleSignInClient = GoogleSignIn.getClient(this,
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestIdToken(AppConfig.getInstance().googleClientId)
                            .requestEmail()
                            .build());

        }
        sendButton.setOnClickListener(this::onSendOtpClick);
        // Built after the listeners are set but before any can fire, because every submit and send
        // handler goes through apiClient.
        apiClient = new AuthApiClient(this, this);

        // All settings are applied to the one dialog held by the builder.
        LoadingDialogBuilder builder = new LoadingDialogBuilder(this).create();
        LoadingDialog dialog = builder.dialog;
        dialog.titleText = "Please wait...";
        TextView titleView = dialog.titleView;
        if (titleView != null) {
            titleView.setText("Please wait...");
            titleView.setVisibility(View.VISIBLE);
        }
        dialog.messageText = "";
        TextView messageView = dialog.messageView;
        if (messageView != null) {
            messageView.setText("");
            messageView.setVisibility(View.VISIBLE);
        }
        builder.dialog.setCancelable(true);
        builder.dialog.setOnCancelListener(null);
        // Settings are written straight to the builder's fields rather than through setters.
        builder.dialogType = 2;
        builder.dimAmount = 0.5f;
        // Kept for the Google sign-in path only; onLoginSuccess and handleErrorResponse dismiss
        // it, and both use it without a null check.
        loadingDialog = builder;
    }

    /**
     * Each button is shown only when its configured id is non-empty, and the container hides only
     * when both are gone; for example, an empty Facebook id with a set Google id hides the
     * Facebook button but keeps the row visible.
     */
    public final void updateSocialButtons() {
        if (!TextUtils.isEmpty(AppConfig.getInstance().facebookAppId)){
            facebookSignInButton.setVisibility(View.VISIBLE);
        } else {
            facebookSignInButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(AppConfig.getInstance().googleClientId)){
            googleSignInButton.setVisibility(View.VISIBLE);
        } else {
            googleSignInButton.setVisibility(View.GONE);
        }

        if (googleSignInButton.getVisibility() == View.GONE && facebookSignInButton.getVisibility() == View.GONE){
            socialButtonsLayout.setVisibility(View.GONE);
        } else {
            socialButtonsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the current sign-in or sign-up mode while switching between the email and OTP forms;
     * inputs are cleared first so text typed for one form is not reused by the other.
     */
    public final void onOtpToggled(CompoundButton button, boolean isChecked) {
        clearInputs();
        if (isChecked) {
            sendButton.setVisibility(View.VISIBLE);
            otpEnabled = true;
            // In sign-in mode the sign-in labels are kept; in sign-up mode the sign-up labels are
            // re-applied.
            if (otpLoginLink.getVisibility() == View.VISIBLE) {
                titleText.setText(getString(StringIds.loginTitle));
                submitButton.setText(getString(StringIds.loginTitle));
                otpLoginLink.setVisibility(View.VISIBLE);
                otpLabel.setVisibility(View.VISIBLE);
                emailModeLabel.setVisibility(View.GONE);
                emailLoginLink.setVisibility(View.GONE);
            } else {
                titleText.setText(getString(StringIds.registerTitle));
                submitButton.setText(getString(StringIds.registerTitle));
                registerLink.setVisibility(View.VISIBLE);
                emailModeLabel.setVisibility(View.VISIBLE);
                emailLoginLink.setVisibility(View.VISIBLE);
                otpLoginLink.setVisibility(View.GONE);
                otpLabel.setVisibility(View.GONE);
            }
            // After either branch the confirm field and register link end up hidden, so the
            // register link is hidden in both OTP modes even though the sign-up branch just made
            // it visible.
            confirmInput.setVisibility(View.GONE);
            registerLink.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
            primaryInput.setHint("Mobile");
            secondaryInput.setHint("Enter your OTP");
        } else {
            sendButton.setVisibility(View.GONE);
            otpEnabled = false;
            if (otpLoginLink.getVisibility() == View.VISIBLE) {
                titleText.setText(getString(StringIds.loginTitle));
                submitButton.setText(getString(StringIds.loginTitle));
                primaryInput.setHint(getString(StringIds.emailHint));
                secondaryInput.setHint(getString(StringIds.passwordHint));
                otpLoginLink.setVisibility(View.VISIBLE);
                otpLabel.setVisibility(View.VISIBLE);
                registerLink.setVisibility(View.VISIBLE);
                confirmInput.setVisibility(View.GONE);
                sendButton.setVisibility(View.GONE);
            } else {
                // performClick runs the link's listener even though the link is hidden; since
                // otpEnabled is already false, this re-applies the email sign-up form with its
                // hints and confirm field.
                otpLoginLink.performClick();
            }
        }
    }

    public final void onSubmitClick(View view) {
        // The OTP login link is hidden while the sign-up form is shown
        if (otpLoginLink.getVisibility() != View.VISIBLE) {
            // Mobile sign-up checks mobile, then OTP, then that an OTP token exists, and stops at
            // the first failure.
            if (otpEnabled) {
                hideKeyboard();
                String mobile = Objects.requireNonNull(primaryInput.getText()).toString().trim();
                String otp = Objects.requireNonNull(secondaryInput.getText()).toString().trim();
                boolean error = false;
                if (TextUtils.isEmpty(mobile)) {
                    error = true;
                    Snackbar.make(primaryInput,
                            "Please enter your mobile number", Snackbar.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(otp)) {
                    error = true;
                    Snackbar.make(primaryInput,
                            "Please enter otp", Snackbar.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(otpToken)){
                    error = true;
                    Snackbar.make(primaryInput,
                            "Invalid Otp", Snackbar.LENGTH_LONG).show();
                }
                if (!error) {
                    if (progressDialog != null) {
                        progressDialog.setMessage("Loading...");
                        progressDialog.show();
                    }
                    // The token stored for the mobile number goes with the OTP, so a sign-up can
                    // only be completed for an OTP that was requested.
                    HashMap<String, String> params = new HashMap<>();
                    try {
                        params.put("platform", "paperstand");
                        params.put("source_domain", "com.paperstand.app");
                        params.put("country_code", "+91");
                        params.put("mobile_number", mobile);
                        params.put("otp", otp);
                        params.put("signup_type", "mobile");
                        params.put("token", otpToken);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Same endpoint as the email sign-up below; the two posts differ only in their
                    // parameters and tag.
                    apiClient.requestHelper.post("https://api.paperstand.example/v2/user/account/register/",
                            "do.otp.confirm.volley.tag", params);
                }
            } else {
                // Email sign-up checks in order: email present, email format, password present,
                // length at least 5, confirmation present, confirmation equal.
                hideKeyboard();
                String email = Objects.requireNonNull(primaryInput.getText()).toString().trim();
                String password = Objects.requireNonNull(secondaryInput.getText()).toString().trim();
                String rePass = Objects.requireNonNull(confirmInput.getText()).toString().trim();
                boolean error = false;
                if (TextUtils.isEmpty(email)) {
                    error = true;
                    Snackbar.make(secondaryInput,
                            getResources().getString(StringIds.enterEmail),
                            Snackbar.LENGTH_SHORT).show();
                } else if (!(Patterns.EMAIL_ADDRESS.matcher(email).matches())) {
                    error = true;
                    Snackbar.make(secondaryInput,
                            getResources().getString(StringIds.invalidEmail),
                            Snackbar.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password)) {
                    error = true;
                    Snackbar.make(secondaryInput,
                            getResources().getString(StringIds.enterPassword),
                            Snackbar.LENGTH_SHORT).show();
                } else if (password.trim().length() < 5) {
                    error = true;
                    Snackbar.make(secondaryInput,
                            getResources().getString(StringIds.passwordTooShort),
                            Snackbar.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(rePass)) {
                    error = true;
                    Snackbar.make(secondaryInput,
                            getResources().getString(StringIds.enterConfirmPassword),
                            Snackbar.LENGTH_SHORT).show();
                } else if (!password.equals(rePass)) {
                    error = true;
                    Snackbar.make(secondaryInput,
                            getResources().getString(StringIds.passwordMismatch),
                            Snackbar.LENGTH_SHORT).show();
                }
                if (!error) {
                    // Not null-checked here, unlike the mobile branch; progressDialog is always
                    // set once initViews has run.
                    progressDialog.setMessage("Logging in...");
                    progressDialog.show();
                    HashMap<String, String> params = new HashMap<>();
                    try {
                        params.put("email", email);
                        params.put("password", password);
                        params.put("re_password", rePass);
                        params.put("provider", "paperstand");
                        params.put("os", "Linux");
                        params.put("client", "android");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    apiClient.requestHelper.post("https://api.paperstand.example/v2/user/account/register/",
                            "do.otp.register.volley.tag", params);
                }
            }
        } else {
            if (otpEnabled){
                hideKeyboard();
                // OTP sign-in needs a requested token first, then a mobile number matching the
                // platform phone pattern, then an OTP.
                if (TextUtils.isEmpty(otpToken)) {
                    Snackbar.make(getCurrentFocus(),
                            getResources().getString(StringIds.otpNotRequested),
                            Snackbar.LENGTH_SHORT).show();
                } else {
                    String mobile = Objects.requireNonNull(primaryInput.getText()).toString().trim();
                    String otp = Objects.requireNonNull(secondaryInput.getText()).toString().trim();
                    if (TextUtils.isEmpty(mobile)) {
                        Snackbar.make(getCurrentFocus(),
                                getResources().getString(StringIds.enterMobile),
                                Snackbar.LENGTH_SHORT).show();
                    } else if (!Patterns.PHONE.matcher(mobile).matches()) {
                        Snackbar.make(getCurrentFocus(),
                                getResources().getString(StringIds.invalidMobile),
                                Snackbar.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(otp)) {
                        Snackbar.make(getCurrentFocus(),
                                getResources().getString(StringIds.enterOtp),
                                Snackbar.LENGTH_SHORT).show();
                    } else {
                        progressDialog.setMessage("Logging in...");
                        progressDialog.show();
                        // The mobile login passes an empty password along with the OTP and its
                        // token.
                        apiClient.login(mobile, "", otp, otpToken, "mobile");
                    }
                }
            }
            else{
                // Email sign-in skips the length check used in sign-up, so any non-empty password
                // is sent.
                hideKeyboard();
                String email = Objects.requireNonNull(primaryInput.getText()).toString().trim();
                String password = Objects.requireNonNull(secondaryInput.getText()).toString().trim();
                if (TextUtils.isEmpty(email)) {
                    Snackbar.make(secondaryInput,
                            getResources().getString(StringIds.enterEmail),
                            Snackbar.LENGTH_SHORT).show();
                } else if (!(Patterns.EMAIL_ADDRESS.matcher(email).matches())) {
                    Snackbar.make(secondaryInput,
                            getResources().getString(StringIds.invalidEmail),
                            Snackbar.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password)) {
                    Snackbar.make(secondaryInput,
                            getResources().getString(StringIds.enterPassword),
                            Snackbar.LENGTH_SHORT).show();
                } else {
                    progressDialog.setMessage("Logging in...");
                    progressDialog.show();
                    // The email login passes empty OTP and token values.
                    apiClient.login(email, password, "", "", "email");
                }
            }
        }
    }

    /**
     * Requests an OTP for the mobile number in primaryInput, choosing the sign-up or sign-in
     * endpoint from the otpLoginLink mode marker.
     */
    public final void onSendOtpClick(View view) {
        hideKeyboard();
        // No requireNonNull here, unlike onSubmitClick; the text is used directly.
        String mobile = primaryInput.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            Snackbar.make(primaryInput, getResources().getString(StringIds.enterMobile), Snackbar.LENGTH_SHORT).show();
        } else if (!Patterns.PHONE.matcher(mobile).matches()) {
            Snackbar.make(primaryInput, getResources().getString(StringIds.invalidMobile), Snackbar.LENGTH_SHORT).show();
        } else {
            if (progressDialog != null) {
                progressDialog.setMessage("Sending OTP...");
                progressDialog.show();
            }
            // Sign-up mode sends a fixed country code and source, while sign-in mode sends the app
            // package name as source; both use the same tag.
            if (otpLoginLink.getVisibility() != View.VISIBLE) {
                HashMap<String, String> params = new HashMap<>();
                try {
                    params.put("mobile_number", mobile);
                    params.put("src", "paperstand.web");
                    params.put("country_code", "+91");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                apiClient.requestHelper.post("https://api.paperstand.example/v2/user/account/generatesignupotp/",
                        "do.otp.volley.tag", params);
            } else {
                HashMap<String, String> params = new HashMap<>();
                try {
                    params.put("mobile_number", mobile);
                    params.put("login_type", "mobile");
                    params.put("src", apiClient.context.getPackageName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                apiClient.requestHelper.post("https://api.paperstand.example/v2/user/account/generateotp",
                        "do.otp.volley.tag", params);
            }
        }
    }


    /**
     * Opens the reset card with the new-password fields visible, so the next onResetClick sets a
     * new password rather than confirming an account.
     */
    public final void showMessageAndReset(String message) {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        Snackbar.make(primaryInput, message, Snackbar.LENGTH_LONG).show();
        // These two visibilities are the switch that onResetClick reads.
        rePasswordInput.setVisibility(View.VISIBLE);
        newPasswordInput.setVisibility(View.VISIBLE);
        forgotPasswordCard.setVisibility(View.GONE);
        googleSignInButton.setVisibility(View.GONE);
        facebookSignInButton.setVisibility(View.GONE);
        socialButtonsLayout.setVisibility(View.GONE);
        fadeInView(resetCard);
        loginCard.setVisibility(View.GONE);
    }

    /**
     * Checks emailInput on the forgot-password card for presence, then format, before posting the
     * reset request.
     */
    public final void onForgotPasswordClick(View v) {
        hideKeyboard();
        String email = emailInput.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            Snackbar.make(secondaryInput,
                    getResources().getString(StringIds.enterEmail),
                    Snackbar.LENGTH_SHORT).show();
        } else if (!(Patterns.EMAIL_ADDRESS.matcher(email).matches())) {
            Snackbar.make(secondaryInput,
                    getResources().getString(StringIds.invalidEmail),
                    Snackbar.LENGTH_SHORT).show();
        } else {
            if (progressDialog != null) {
                progressDialog.setMessage("Loading...");
                progressDialog.show();
            }
            HashMap<String, String> params = new HashMap<>();
            try {
                params.put("email", email);
            } catch (Exception e) {
                e.printStackTrace();
            }
            apiClient.requestHelper.post("https://api.paperstand.example/v2/user/account/requestnewpassword",
                    "do.genrate.new.password.volley.tag", params);
        }
    }


    /**
     * Sets a new password when newPasswordInput is visible (after showMessageAndReset), otherwise
     * confirms an account with the code (after showError).
     */
    public final void onResetClick(View view) {
        if (newPasswordInput.getVisibility() == View.VISIBLE) {
            hideKeyboard();
            String code = codeInput.getText().toString().trim();
            // The reset uses the email from the forgot-password card, not the login form.
            String email = emailInput.getText().toString().trim();
            String newPassword = newPasswordInput.getText().toString().trim();
            String rePassword = rePasswordInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                Snackbar.make(primaryInput, "Please enter your verification code.", Snackbar.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(newPassword)) {
                Snackbar.make(secondaryInput, getResources().getString(StringIds.enterPassword), Snackbar.LENGTH_SHORT).show();
            } else if (newPassword.trim().length() < 5) {
                Snackbar.make(secondaryInput, getResources().getString(StringIds.passwordTooShort), Snackbar.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(rePassword)) {
                Snackbar.make(secondaryInput, getResources().getString(StringIds.enterConfirmPassword), Snackbar.LENGTH_SHORT).show();
            } else if (!newPassword.equals(rePassword)) {
                Snackbar.make(secondaryInput, getResources().getString(StringIds.passwordMismatch), Snackbar.LENGTH_SHORT).show();
            } else {
                if (progressDialog != null) {
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                }
                HashMap<String, String> params = new HashMap<>();
                try {
                    params.put("email", email);
                    params.put("confirmation_code", code);
                    params.put("password", newPassword);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                apiClient.requestHelper.post("https://api.paperstand.example/v2/user/account/resetpassword",
                        "do.update.new.password.volley.tag", params);
            }
        } else {
            hideKeyboard();
            String code = codeInput.getText().toString().trim();
            // The confirm branch takes the email from the login form's field, which showError does
            // not clear, and shows no progress dialog.
            String email = primaryInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                Snackbar.make(primaryInput, "Please enter your verification code.", Snackbar.LENGTH_SHORT).show();
            } else {
                HashMap<String, String> params = new HashMap<>();
                try {
                    params.put("email", email);
                    params.put("confirmation_code", code);
                    params.put("provider", "paperstand");
                    params.put("os", "Linux");
                    params.put("client", "android");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                apiClient.requestHelper.post("https://api.paperstand.example/v2/user/account/confirm/",
                        "do.confirm.volley.tag", params);
            }
        }
    }

    /**
     * Starts the Facebook login and registers the callback; a new CallbackManager replaces the old
     * one on each tap, and onActivityResult forwards non-Google results to it.
     */
    public final void onFacebookClick(View view) {
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback(SsoLoginActivity.this));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 1001 belongs to the Google intent started by googleSignInButton.
        if (requestCode == 1001){
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // A failed or cancelled sign-in throws ApiException here, so neither the dialog
                // nor the request is started.
                GoogleSignInAccount signInAccount = task.getResult(ApiException.class);
                String idToken = signInAccount.getIdToken();
                // The dialog is shown only if it is not already showing.
                if (!loadingDialog.isShowing()) loadingDialog.dialog.show();
                apiClient.socialLogin("google", idToken);
            } catch (ApiException e){
                e.printStackTrace();
            }
        } else if (callbackManager != null) {
            // Every request code other than 1001 goes here. callbackManager is assigned only in
            // onFacebookClick, so without a Facebook tap in this instance the result is dropped.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Assigned at the end of initViews; it stays null until that has run.
     */
    public LoadingDialogBuilder loadingDialog;

    /**
     * Clears only the login-card fields and the code; emailInput and the new-password fields are
     * cleared by the register link handler.
     */
    public final void clearInputs() {
        primaryInput.setText("");
        secondaryInput.setText("");
        confirmInput.setText("");
        codeInput.setText("");
    }

    /**
     * Opens the reset card with the new-password fields hidden, so the next onResetClick confirms
     * the account with the code.
     */
    public final void showError(String message) {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        Snackbar.make(primaryInput, message, Snackbar.LENGTH_LONG).show();
        rePasswordInput.setVisibility(View.GONE);
        newPasswordInput.setVisibility(View.GONE);
        googleSignInButton.setVisibility(View.GONE);
        facebookSignInButton.setVisibility(View.GONE);
        fadeInView(resetCard);
        loginCard.setVisibility(View.GONE);
        socialButtonsLayout.setVisibility(View.GONE);
    }

    /**
     * Both dialogs are dismissed before the key is checked, so an empty key still clears the
     * loading state.
     */
    public final void onLoginSuccess(String sessionKey) {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        if (loadingDialog.isShowing()) loadingDialog.dismiss();
        // An empty or null key shows nothing and leaves both dialogs dismissed, so the user
        // stays on the form.
        if (sessionKey != null && !TextUtils.isEmpty(sessionKey)) {
            // The key is written to both stores before the profile request is built.
            LibraryClient.getInstance().saveSessionKey(this, sessionKey);
            SessionManager.saveSessionKey(this, sessionKey);

            Toast.makeText(this, getResources().getString(StringIds.loginSuccess), Toast.LENGTH_LONG).show();

            PreferenceStore preferenceStore = new PreferenceStore(this);
            HashMap<String, String> params = new HashMap<>();
            try {
                // The profile session key is read back from preferences, with an empty string if
                // the entry is missing.
                params.put("sessionKey", preferenceStore.sharedPreferences.getString("PREF_KEY_USER_SESSION_KEY", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            RequestManager requestManager = RequestManager.getInstance(this);
            ProfileResponseListener responseListener = new ProfileResponseListener(this);
            ProfileErrorListener errorListener = new ProfileErrorListener(this);
            Request request = new ProfileRequest(requestManager, responseListener, errorListener);
            // The request is built with its listeners and retry settings before it is queued under
            // the profile URL.
            request.setRetryPolicy(new RequestRetryPolicy(20000, 1, 1.0f));
            request.setShouldCache(true);
            RequestQueueManager.getInstance(requestManager.context).useCache = false;
            RequestQueueManager.getInstance(requestManager.context)
                    .addToRequestQueue(request, "https://api.paperstand.example/v2/user/profile/get/");
        }
    }

    /**
     * Reads the message from the top-level "message" field, then from error.message, and otherwise
     * keeps the default text.
     */
    public final void handleErrorResponse(JSONObject jsonResponse) {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        if (loadingDialog.isShowing()) loadingDialog.dismiss();
        String error = "Something Went wrong...";
        if (jsonResponse != null) {
            try {
                error = jsonResponse.getString("message");
            } catch (Exception e) {
                // For example, {"error":{"message":"Bad code"}} fails the first lookup and yields
                // "Bad code"; a missing "error" object makes optJSONObject return null, which the
                // inner catch absorbs, so the default remains.
                try {
                    error = jsonResponse.optJSONObject("error").getString("message");
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                e.printStackTrace();
            }
        }
        // A null response shows the default text.
        Snackbar.make(primaryInput, error, Snackbar.LENGTH_LONG).show();
    }

    public final void onRegisterSuccess() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        Toast.makeText(this, "Successfully registered, Login to continue.", Toast.LENGTH_LONG).show();
        clearInputs();
        // recreate rebuilds the activity, so the layout returns to sign-in mode and fields such as
        // otpEnabled and otpToken start over in the new instance.
        recreate();
    }

    public final void onPasswordChanged() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        Toast.makeText(this, "Password Successfully Changed.", Toast.LENGTH_LONG).show();
        // The code field is cleared here, and clearInputs clears it again along with the other
        // login fields.
        codeInput.setText("");
        clearInputs();
        recreate();
    }

    /**
     * Makes the view visible before animating, then fades it from 20% to full opacity over 800 ms;
     * every card switch uses it.
     */
    public static void fadeInView(View view) {
        view.setVisibility(View.VISIBLE);
        Animation animation = new AlphaAnimation(0.2f, 1.0f);
        animation.setDuration(800);
        view.startAnimation(animation);
    }

    /**
     * When no view has focus, getCurrentFocus returns null and the resulting exception is caught,
     * so the call does nothing.
     */
    public final void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(SsoLoginActivity.this.
                            getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
