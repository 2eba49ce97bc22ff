/*
 * Exposes string resource ids from the library's R class under Java names, grouped by feature
 * under comments; only core and home have entries. Most names are the camelCase form of the
 * resource name, such as loginTitle for login_title.
 */
package res;

import android.wl.paidlib.R;

/**
 * A final class with a private constructor, so it holds constants only and cannot be created from
 * outside.
 */
public final class StringIds {
    // group: core
    public static final int emailHint = R.string.email_hint;
    public static final int enterConfirmPassword = R.string.enter_confirm_password;
    public static final int enterEmail = R.string.enter_email;
    public static final int enterMobile = R.string.enter_mobile;
    public static final int enterOtp = R.string.enter_otp;
    public static final int enterPassword = R.string.enter_password;
    public static final int invalidEmail = R.string.invalid_email;
    public static final int invalidMobile = R.string.invalid_mobile;
    public static final int loginSubtitle = R.string.login_subtitle;
    public static final int loginSuccess = R.string.login_success;
    public static final int loginTitle = R.string.login_title;
    public static final int navigationDrawer = R.string.navigation_drawer;
    public static final int otpNotRequested = R.string.otp_not_requested;
    public static final int passwordHint = R.string.password_hint;
    public static final int passwordMismatch = R.string.password_mismatch;
    public static final int passwordTooShort = R.string.password_too_short;
    public static final int registerSubtitle = R.string.register_subtitle;
    public static final int registerTitle = R.string.register_title;
    /**
     * request_failed keeps its snake_case resource name, unlike the other core entries, and has no
     * camelCase twin.
     */
    public static final int request_failed = R.string.request_failed;
    public static final int termsAndConditions = R.string.terms_and_conditions;

    // group: accounts

    // group: shelf

    // group: home
    public static final int homeMenuShelf = R.string.home_menu_shelf;

    // group: titles

    // group: store

    // group: start

    private StringIds() {
    }
}
