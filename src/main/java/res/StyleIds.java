package res;

import android.wl.paidlib.R;

public final class StyleIds {
    // group: core
    public static final int alertTheme = R.style.alert_theme;
    public static final int bottomSheetTheme = R.style.bottom_sheet_theme;
    public static final int progressDialog = R.style.progress_dialog;

    // group: accounts

    // group: shelf

    // group: home

    // group: titles

    // group: store

    // group: start

    private StyleIds() {
    }
}
