package home;

import android.wl.paidlib.activitydesgin.grid.HomeCollectionActivity;

import androidx.fragment.app.FragmentManager;

import ui.SectionsPagerAdapter;

/**
 * HomeCollectionActivity's pages: one per entry of its collections, as on HomeActivity.
 */
public class EpaperPagerAdapter extends SectionsPagerAdapter {

    public EpaperPagerAdapter(HomeCollectionActivity activity, FragmentManager fm) {
        super(activity.collections, fm);
    }
}
