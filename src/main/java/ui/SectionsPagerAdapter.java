/*
 * Turns a list of collection JSONObjects into pager pages. The page count follows the list, each
 * page is a CollectionFragment for the collection's id, and each title is the collection's name.
 * The public constructor shares HomeActivity's tabs list, so that list must be filled before the
 * pager asks for pages.
 */
package ui;

import android.wl.paidlib.activity.HomeActivity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One CollectionFragment page per collection (the JSONObjects of the collection meta), titled
 * with the collection's name.
 */
public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * A raw list; collection() casts each element back to JSONObject when it is read.
     */
    private final ArrayList collections;

    public SectionsPagerAdapter(HomeActivity activity, FragmentManager fm) {
        this(activity.tabs, fm);
    }

    protected SectionsPagerAdapter(ArrayList collections, FragmentManager fm) {
        // With this behavior only the page on screen is resumed, and neighbouring pages are
        // created but not resumed.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.collections = collections;
    }

    @Override
    public int getCount() {
        return collections.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A missing collection_id becomes an empty string and reaches the fragment's URL that way.
        return CollectionFragment.newInstance(collection(position).optString("collection_id"));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return collection(position).optString("collection_name");
    }

    private JSONObject collection(int position) {
        return (JSONObject) collections.get(position);
    }
}
