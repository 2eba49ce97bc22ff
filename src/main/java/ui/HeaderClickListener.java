package ui;

import android.content.Intent;
import android.view.View;
import android.wl.paidlib.activity.HomeActivity;
import android.wl.paidlib.activity.SsoLoginActivity;
import android.wl.paidlib.activity.SsoProfileActivity;

/**
 * The drawer's header: logged out it opens login for result 1112 (HomeActivity then rebuilds its
 * menu), logged in the profile.
 */
public class HeaderClickListener implements View.OnClickListener {
    private final HomeActivity activity;

    public HeaderClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.loggedIn) {
            activity.startActivity(new Intent(activity, SsoProfileActivity.class));
        } else {
            activity.startActivityForResult(new Intent(activity, SsoLoginActivity.class), 1112);
        }
        activity.drawerLayout.closeDrawers();
    }
}
