package res;

import android.wl.paidlib.R;

public final class BoolIds {
    // group: core
    public static final int is_tablet = R.bool.is_tablet;
    public static final int isTablet = R.bool.is_tablet;
    public static final int largeScreen = R.bool.large_screen;

    // group: accounts

    // group: shelf

    // group: home

    // group: titles

    // group: store

    // group: start

    private BoolIds() {
    }
}
