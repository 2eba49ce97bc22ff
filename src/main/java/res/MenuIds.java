package res;

import android.wl.paidlib.R;

public final class MenuIds {
    // group: core
    public static final int home = R.menu.home;
    public static final int home_menu = R.menu.home_menu;
    public static final int lastRead = R.menu.last_read;
    public static final int menu_shelf_archive = R.menu.menu_shelf_archive;

    // group: accounts

    // group: shelf

    // group: home

    // group: titles

    // group: store

    // group: start

    private MenuIds() {
    }
}
