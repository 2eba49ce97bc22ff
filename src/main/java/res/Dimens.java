package res;

import android.wl.paidlib.R;

public final class Dimens {
    // group: core
    public static final int avatarBorderWidth = R.dimen.avatar_border_width;
    public static final int avatarSize = R.dimen.avatar_size;

    // group: accounts

    // group: shelf

    // group: home

    // group: titles

    // group: store

    // group: start

    private Dimens() {
    }
}
