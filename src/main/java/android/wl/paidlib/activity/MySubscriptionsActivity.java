package android.wl.paidlib.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.wl.paidlib.views.MyTextView;

import archive.SubscriptionStore;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import content.TitlesAdapter;

import res.BoolIds;
import res.LayoutIds;
import res.ResIds;

import java.util.ArrayList;

import base.BaseActivity;

import util.AppUtils;

/***************************************************************************************************************************************************
 *  Activity that displays the titles that the user has subscribed to
 *
 * ***************************************************************************************************************************************************/

public class MySubscriptionsActivity extends BaseActivity {

    // this activity
    public MySubscriptionsActivity activity;

    // the list all titles in this screen from store
    public ArrayList titles = new ArrayList();

    // the main grid views
    public GridView gridView;

    //the loading view
    public CircularProgressView loadingView;

    // empty text view
    public MyTextView emptyText;

    // the adapter for items
    public TitlesAdapter adapter;

    /**
     * Views are only looked up here. The title list is loaded in onResume, so it is read again
     * every time the screen comes back.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_my_subscriptions);

        activity = this;

        // custom toolbar
        setActionBarTitle("My Subscriptions");

        // the loading view
        loadingView = findViewById(ResIds.progress_view);

        // the empty text
        emptyText = findViewById(ResIds.empty_text);

        // the main grid view
        gridView = findViewById(ResIds.grid_view);

        // log the screen
        AppUtils.trackScreen(this, "My Subscriptions");

    }

    // create the menu
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The refresh item exists only if the base menu added it. The null check covers menus
        // without it.
        if (menu.findItem(ResIds.action_refresh) != null) {
            menu.findItem(ResIds.action_refresh).setVisible(false);
        }
        return true;
    }


    /**
     * Reloads subscribed titles from the store on every resume and rebuilds the grid or the empty
     * message from that list.
     */
    @Override
    public final void onResume() {
        super.onResume();

        // find the ad container
        LinearLayout container = findViewById(ResIds.ad_container);

        // remove all
        container.removeAllViews();

        // apply the theme
        AppUtils.showBanner(container, this);

        // load the list of subscribed titles from the store
        titles = SubscriptionStore.getTitles(activity);

        // set the adapter
        if(titles.size() > 0) {

            // remove the loading view
            if(loadingView != null) {
                // remove the loading view
                loadingView.setVisibility(View.GONE);
            }

            // number of columns
            // Phones get two columns and devices where is_tablet is true get three.
            // onConfigurationChanged repeats this rule, and the two must stay the same.
            int numColumn = 2;
            if(getResources().getBoolean(BoolIds.is_tablet)) {
                numColumn = 3;
            }
            gridView.setNumColumns(numColumn);
            // Forces a redraw so the new column count takes effect.
            gridView.invalidate();

            Log.d("last reads", "_titleList >>"+titles.size());

            // show the grid view
            gridView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);

            // create a new instance of the adapter
            adapter = new TitlesAdapter(activity, titles);
            // Each resume with a non-empty list builds a new adapter, which replaces the one set
            // before.
            gridView.setAdapter(adapter);

        } else {

            // remove the loading view
            loadingView.setVisibility(View.GONE);

            // show the empty message
            emptyText.setText("No subscriptions");
            // This branch uses loadingView and emptyText without null checks, so progress_view and
            // empty_text must exist in activity_my_subscriptions.
            emptyText.setVisibility(View.VISIBLE);

            // hide the grid view
            gridView.setVisibility(View.GONE);

            // notify the data set changed of the adapter
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs only for changes the activity handles itself without being recreated. The existing grid
     * and adapter are kept and only the column count is refreshed.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // number of columns
        int numColumn = 2;
        if(getResources().getBoolean(BoolIds.is_tablet)) {
            numColumn = 3;
        }
        gridView.setNumColumns(numColumn);
        gridView.invalidate();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
