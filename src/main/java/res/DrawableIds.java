/*
 * Exposes drawable resource ids from the library's R class under short Java names, grouped by
 * feature under comments; only the core group has entries. The class cannot be created from
 * outside, so it serves only as a holder of constants.
 */
package res;

import android.wl.paidlib.R;

public final class DrawableIds {
    // group: core
    public static final int avatarPlaceholder = R.drawable.avatar_placeholder;
    public static final int homeAsUp = R.drawable.home_as_up;
    public static final int notificationIcon = R.drawable.notification_icon;
    public static final int notificationIconMeta153 = R.drawable.notification_icon_meta153;
    public static final int notificationIconMeta74 = R.drawable.notification_icon_meta74;
    public static final int paid__default_person = R.drawable.paid__default_person;
    public static final int paid__profile_pic_background = R.drawable.paid__profile_pic_background;

    // group: accounts

    // group: shelf

    // group: home

    // group: titles

    // group: store

    // group: start

    private DrawableIds() {
    }
}
