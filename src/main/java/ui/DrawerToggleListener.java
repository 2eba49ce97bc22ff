package ui;

import android.app.Activity;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * HomeActivity's drawer listener. Its drawer sits at END and is toggled from the options menu, so
 * the toolbar keeps its up icon, and a tap on it goes back instead of toggling a START drawer.
 */
public class DrawerToggleListener extends ActionBarDrawerToggle {

    public DrawerToggleListener(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openRes, int closeRes) {
        super(activity, drawerLayout, toolbar, openRes, closeRes);
        setDrawerIndicatorEnabled(false);
        setToolbarNavigationClickListener(v -> activity.onBackPressed());
    }
}
