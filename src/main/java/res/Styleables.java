package res;

import android.wl.paidlib.R;

public final class Styleables {
    // group: core
    public static final int[] avatarView = R.styleable.avatar_view;
    public static final int avatarViewLabel = R.styleable.avatar_view_label;

    // group: accounts

    // group: shelf

    // group: home

    // group: titles

    // group: store

    // group: start

    private Styleables() {
    }
}
