/*
 * Dispatches a drawer entry by matching its title against fixed strings. Most entries start a
 * screen, one hands work to the activity's permission request, one clears the request cache, and
 * share and rate both use the app's store page. Every path, matched or not, ends by closing the
 * drawer.
 */
package ui;

import android.content.Intent;
import android.net.Uri;
import android.wl.paidlib.activity.HomeActivity;
import android.wl.paidlib.activity.LastReadActivity;
import android.wl.paidlib.activity.ShelfActivity;
import android.wl.paidlib.activity.SsoProfileActivity;

import network.VolleyHelper;

/**
 * A tap on one of HomeActivity's drawer entries (by its title, as buildMenuItems names them);
 * the drawer then closes.
 */
public class ItemClickListener {
    private final HomeActivity activity;

    public ItemClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(MenuItemData item) {
        // Built from the running package name, so the shared text and the rate link name whichever
        // package this build runs under.
        String storePage = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        // Titles must match exactly, spelling and punctuation included; any other title falls to
        // default and only closes the drawer.
        switch (item.title) {
            case "My Purchases":
                activity.startActivity(new Intent(activity, ShelfActivity.class));
                break;
            case "My Profile":
                activity.startActivity(new Intent(activity, SsoProfileActivity.class));
                break;
            case "Last Reads(offline)":
                activity.startActivity(new Intent(activity, LastReadActivity.class));
                break;
            case "Clear Last Reads":
                // Clearing last reads goes through the activity's storage permission request and
                // is not done here.
                activity.requestStoragePermission();
                break;
            case "Clear Cache":
                // Empties Volley's response cache, so later requests cannot be answered from it.
                VolleyHelper.getInstance(activity).getRequestQueue().getCache().clear();
                break;
            case "Share App":
                Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, storePage);
                activity.startActivity(Intent.createChooser(share, "Share App"));
                break;
            case "Rate Us":
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storePage)));
                break;
            default:
                break;
        }
        activity.drawerLayout.closeDrawers();
    }
}
