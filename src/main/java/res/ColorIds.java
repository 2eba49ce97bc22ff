package res;

import android.wl.paidlib.R;

public final class ColorIds {
    // group: core
    public static final int avatarBorder = R.color.avatar_border;
    public static final int buttonBorder = R.color.button_border;
    public static final int planButtonBorder = R.color.plan_button_border;
    public static final int primary = R.color.primary;
    public static final int snackbar_action = R.color.snackbar_action;
    public static final int snackbarAction = R.color.snackbar_action;
    public static final int tab_text = R.color.tab_text;
    public static final int title_text = R.color.title_text;

    // group: accounts

    // group: shelf

    // group: home

    // group: titles

    // group: store

    // group: start

    private ColorIds() {
    }
}
