/*
 * Shows the issues of one title in a grid, fetched page by page through IssueLoader. onCreate
 * needs a "title_id" extra, finishing without it, and requests the first page with the
 * "is_archived" flag. The loader answers through onIssuesLoaded, which appends to the shared
 * issues list, or through showLoadError. When scroll callbacks report the end is near and
 * issueLoader.hasMore is set, onScroll asks for another page, with loadingMore keeping these
 * requests to one at a time. openIssue prepares LibraryClient, meaning its token, sync and locale,
 * then opens the issue as a pdf. A result under request code 1234 with a true "status" opens
 * pendingIssue.
 */
package android.wl.paidlib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import content.IssueLoader;

import res.BoolIds;
import res.ColorIds;
import res.LayoutIds;
import res.ResIds;

import handlers.RetryListener;

import java.util.ArrayList;

import model.IssueSummary;
import model.SessionManager;

import reader.LibraryClient;

import config.AppConfig;

import base.BaseActivity;
import ui.IssueListener;
import ui.IssuesAdapter;

import util.AppUtils;

/***************************************************************************************************************************************************
 *  Activity to shows all the issues in a title
 *
 * ***************************************************************************************************************************************************/

public class ShelfTitleIssuesActivity extends BaseActivity  implements AbsListView.OnScrollListener,  IssueListener {

    // the activity and context refs
    public ShelfTitleIssuesActivity activity;
    public ShelfTitleIssuesActivity activityRef;

    // the issue loader
    public IssueLoader issueLoader;
    public IssuesAdapter adapter;

    // the views and state
    public ProgressBar progressBar;
    public TextView errorText;
    public RelativeLayout errorLayout;
    public LinearLayout loadMoreLayout;
    public GridView gridView;
    /**
     * Becomes true after the first successful page; showLoadError uses it to show the full error
     * layout only when nothing has loaded yet.
     */
    public boolean loaded = false;
    public String titleId;
    /**
     * Read once in onCreate, and openIssue uses this copy rather than reading the session again.
     */
    public String token;
    public CoordinatorLayout coordinatorLayout;

    // loading more items
    public boolean loadingMore = false;

    // the issue to open after a successful result
    public IssueSummary pendingIssue;

    // list of items
    public final ArrayList<IssueSummary> issues = new ArrayList<>();

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.activity_shelf_title_issues);

        // the activity refs
        activity = this;
        activityRef = this;

        // get the view ids
        Bundle dataBundle = getIntent().getExtras();
        titleId = dataBundle.getString("title_id");

        // getBoolean yields false when the extra is missing, so a missing extra means a
        // non-archived load.
        Boolean isArchived = dataBundle.getBoolean("is_archived");

        if(titleId == null) {
            finish();
            return;
        }

        // get the session token
        token = SessionManager.getSessionKey(activity);

        // get the coordinator layout
        coordinatorLayout = findViewById(ResIds.coordinator_layout);

        // the progress bar
        progressBar = findViewById(ResIds.progress_bar);
        // The spinner stays visible until the first callback from the loader hides it.
        progressBar.setVisibility(View.VISIBLE);

        // the error text
        errorText = findViewById(ResIds.error_text);

        // error layout
        errorLayout = findViewById(ResIds.error_layout);
        errorLayout.setVisibility(View.GONE);

        // the loading more view
        loadMoreLayout = findViewById(ResIds.load_more_layout);
        loadMoreLayout.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);

        // the grid view
        gridView = findViewById(ResIds.grid_view);

        // toolbar and custom colors
        setActionBarTitle("All Issues");

        // the issue loader and load it
        issueLoader = new IssueLoader(activityRef);
        // Only this first request passes the is_archived flag; paging requests from onScroll pass
        // FALSE.
        issueLoader.loadIssues(titleId, isArchived);
    }

    // when the issues are loaded
    public final void onIssuesLoaded(ArrayList data) {

        // toggle main view
        if(progressBar != null)
            progressBar.setVisibility(View.GONE);
        if(loaded != true)
            loaded = true;

        // more items
        issues.addAll(data);
        // Clearing the flag lets onScroll ask for the next page.
        loadingMore = false;

        // number of columns
        int screenWidth = AppUtils.getDisplayMetrics(activity).widthPixels;
        // Tablets always get three columns; other devices get whatever AppUtils.getColumnCount
        // returns for the screen width. This is recomputed on every page.
        int numColumn = getResources().getBoolean(BoolIds.is_tablet) ? 3 : AppUtils.getColumnCount(screenWidth);
        gridView.setNumColumns(numColumn);
        gridView.invalidate();

        // add the adapter
        if(adapter == null) {
            adapter = new IssuesAdapter(activity, issues);
            gridView.setAdapter(adapter);
            adapter.listener = this;
        } else {
            // issues is final and is the same list the adapter was built on, so this keeps the
            // adapter on that instance before refreshing.
            adapter.items = issues;
            adapter.notifyDataSetChanged();
        }
    }

    // when the issue is selected
    public final void openIssue(final IssueSummary issue) {

        // set the token
        if (AppUtils.isValid(token)) {
            // A valid token is handed to the reader; otherwise any stored token is cleared so the
            // reader does not keep an earlier one.
            LibraryClient.getInstance().saveToken(activity, token);
        } else {
            LibraryClient.getInstance().clearToken(activity);
        }

        // Sync and locale are set before openDocument so the document opens with these settings.
        LibraryClient.getInstance().setSyncEnabled(false);
        LibraryClient.getInstance().setLocale(AppConfig.getInstance().locale);

        // open the document
        LibraryClient.getInstance().openDocument(activity, "pdf", issue.id, Boolean.FALSE);
    }

    // error loading
    public final void showLoadError() {

        // toggle main view
        if(progressBar != null)
            progressBar.setVisibility(View.GONE);
        // Resetting the flag after a failed page lets the next scroll callback try that page
        // again.
        loadingMore = false;
        loadMoreLayout.setVisibility(View.GONE);

        // Once data has been shown, a failure only hides the footer and leaves the grid as it is.
        if(loaded != true) {

            // toggle main view
            if(progressBar != null)
                progressBar.setVisibility(View.GONE);

            // show the error text instead
            errorLayout.setVisibility(View.VISIBLE);
            errorText.setText("Unable to load");
            errorText.setVisibility(View.VISIBLE);

            // The indefinite snackbar with Retry appears only when the device is offline; online
            // failures show just the error text.
            if (AppUtils.isNetworkAvailable(activity) == false) {

                // show the retry listener and button
                RetryListener retryListener = new RetryListener(this);
                Snackbar.make(coordinatorLayout, "No Network", Snackbar.LENGTH_INDEFINITE)
                        .setAction("Retry", retryListener)
                        .setActionTextColor(getResources().getColor(ColorIds.snackbar_action))
                        .show();
            }
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // A page loads when fewer than 10 items lie at or after the first visible one. For
        // example, 30 total with first visible 21 gives 30 − 21 − 10 = −1, so it loads; first
        // visible 20 gives 0, so it does not.
        if(issues != null && issues.size() > 0 && loadingMore != true && ((totalItemCount - firstVisibleItem) - 10) < 0) {

            if(issueLoader.hasMore == true) {
                // The flag is set before the request so repeated scroll callbacks do not start
                // duplicate page loads.
                loadingMore = true;
                loadMoreLayout.setVisibility(View.VISIBLE);
                issueLoader.loadIssues(titleId, Boolean.FALSE);
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // if we returned a success
        if (resultCode == RESULT_OK) {

            if (requestCode == 1234) {

                // The result must carry a "status" extra that is true; a missing extra defaults to
                // false and nothing opens.
                if(data != null && data.getBooleanExtra("status", false)) {

                    // open the issue
                    openIssue(pendingIssue);
                }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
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
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
