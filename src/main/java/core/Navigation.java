package core;

import android.wl.paidlib.activity.SsoLoginActivity;

/** The screens the library navigates to that a host could configure. */
public class Navigation {
    private static final Navigation INSTANCE = new Navigation();

    /** The login screen LoginActivity opens. */
    public Class<?> loginActivity = SsoLoginActivity.class;

    public static Navigation get() {
        return INSTANCE;
    }
}
