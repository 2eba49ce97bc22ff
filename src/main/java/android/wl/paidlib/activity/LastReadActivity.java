/*
 * Screen listing last reads from offline storage in a grid. onCreate only binds views and tracks
 * the screen; loading starts in onCreateOptionsMenu, which runs LoadLastReadsTask each time the
 * menu is created. showLastReads reads lastReads and either fills the grid with a new
 * LastReadAdapter or falls back to showEmptyState. The column count is 3 on large screens and 2
 * otherwise, and it is recomputed on configuration changes.
 */
package android.wl.paidlib.activity;

import adapters.LastReadAdapter;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.wl.paidlib.views.MyTextView;

import res.BoolIds;
import res.ResIds;
import res.LayoutIds;
import res.MenuIds;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import ui.CancelDeleteListener;
import ui.DeleteAllListener;
import ui.LoadLastReadsTask;

import java.util.ArrayList;

import base.BaseActivity;

import util.AppUtils;

public class LastReadActivity extends BaseActivity {
    public CircularProgressView progressView;
    public MyTextView emptyText;
    public GridView gridView;
    public LastReadActivity activity;
    public MenuItem deleteMenuItem;
    public LastReadActivity context;
    /**
     * Read by showLastReads; null and empty both lead to the empty state.
     */
    public ArrayList lastReads = new ArrayList<>();
    public LastReadAdapter lastReadAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.lastReadActivity);

        context = this;
        activity = this;
        setActionBarTitle("Last Reads");

        progressView = findViewById(ResIds.progressView);
        emptyText = findViewById(ResIds.messageText);
        gridView = findViewById(ResIds.gridView);

        AppUtils.trackScreen(this ,"Last Reads");


    }

    /**
     * deleteMenuItem stays null until the options menu exists, hence the check; an existing
     * adapter is told its data changed.
     */
    public final void showEmptyState() {
        progressView.setVisibility(View.GONE);
        emptyText.setText("No last reads");
        emptyText.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);

        if (this.deleteMenuItem != null) {
            this.deleteMenuItem.setVisible(false);
        }

        if (lastReadAdapter != null) {
            lastReadAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A new adapter is built on every call rather than updating the old one. For example, five
     * items on a large screen give a 3-column grid of two rows.
     */
    public final void showLastReads() {
        if (this.progressView != null) {
            this.progressView.setVisibility(View.GONE);
        }

        if (lastReads == null || lastReads.size() == 0) {

            this.showEmptyState();
        } else {


            int numOfColumns;
            if (getResources().getBoolean(BoolIds.largeScreen)) {
                numOfColumns = 3;
            } else {
                numOfColumns = 2;
            }
            gridView.setNumColumns(numOfColumns);
            gridView.invalidate();

            Log.d("last reads", "_documentArrList >>" + lastReads.size());
            gridView.setVisibility(View.VISIBLE);
            lastReadAdapter = new LastReadAdapter(this.context, lastReads);
            gridView.setAdapter(lastReadAdapter);
        }
    }

    /**
     * super runs first, so an item it adds under menuHiddenItem is hidden before this screen's
     * menu is inflated. The load task starts only after deleteMenuItem is assigned, so
     * showEmptyState can find it.
     */
    @Override public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        super.onCreateOptionsMenu(menu);

        if (menu.findItem(ResIds.menuHiddenItem) != null) {
            menu.findItem(ResIds.menuHiddenItem).setVisible(false);
        }

        inflater.inflate(MenuIds.lastRead, menu);

        this.deleteMenuItem = menu.findItem(ResIds.menuDeleteAll);

        // always hide deletion of menu item
        this.deleteMenuItem.setVisible(false);


        // force refreshing of last reads
        new LoadLastReadsTask(this).execute();
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        // Asks for confirmation first: DeleteAllListener receives this activity, and
        // CancelDeleteListener takes nothing.
        if (item.getItemId() == ResIds.menuDeleteAll) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Delete All last reads ?");
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setMessage("This will delete all from offline storage.");
            builder.setNegativeButton("Cancel", new CancelDeleteListener() );
            builder.setPositiveButton("Delete", new DeleteAllListener(this));
            builder.show();
            return true;
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onResume()
    {
        //set footer
        super.onResume();
        // The footer is emptied before showBanner on every resume, so each resume starts from an
        // empty footer.
        LinearLayout footerLayout = findViewById(ResIds.footerLayout);
        footerLayout.removeAllViews();
        AppUtils.showBanner(footerLayout, this);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public final void onStop()
    {
        super.onStop();
    }

    @Override
    public final void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public final void onPause()
    {
        super.onPause();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Only the column count is recomputed; the adapter and its data stay as they are.
        int numOfColumns;
        if (getResources().getBoolean(BoolIds.largeScreen)) {
            numOfColumns = 3;
        } else {
            numOfColumns = 2;
        }
        gridView.setNumColumns(numOfColumns);
        gridView.invalidate();
    }

}
