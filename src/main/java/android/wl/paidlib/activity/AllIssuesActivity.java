/*
 * Shows a grid of issues for the title id given in the launching intent, and fetches further pages
 * as the user scrolls near the end. onCreate reads the extras, sizes the grid and requests the
 * first page. loadIssues builds each page URL from the IssuesLoader's page counter plus optional
 * year and month filters, and hands it to a CollectionRequest with the loader as callback.
 * onScroll starts the next page while the static loadingMore flag is clear. showEmptyState clears
 * that flag and, when hasData is false, swaps the grid for a no-data or no-connection message.
 */
package android.wl.paidlib.activity;

import ui.IssuesAdapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.wl.paidlib.views.MyTextView;

import androidx.appcompat.widget.Toolbar;

import res.BoolIds;
import res.LayoutIds;
import res.ResIds;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import network.CollectionRequest;

import config.AppConfig;
import fe.DatePickerFragment;

import util.AppUtils;

import lb.IssuesLoader;

import base.BaseActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AllIssuesActivity extends BaseActivity implements
        AbsListView.OnScrollListener {
    /**
     * Both fields hold this activity itself; scrollListener is the one registered on the grid.
     */
    public AllIssuesActivity context, scrollListener;
    public Toolbar toolbar;
    public static GridView gridView;
    public IssuesAdapter issueAdapter;
    public boolean hasData = false;
    public ArrayList issues;
    public static String titleId;
    public IssuesLoader pager;
    public int year = 0, month = 0;
    /**
     * Static guard against overlapping page requests: onScroll sets it before a load and
     * showEmptyState clears it.
     */
    public static boolean loadingMore;
    public LinearLayout loadMoreView;
    public MyTextView emptyView;
    public static CircularProgressView progressView;

    public AllIssuesActivity() {
        issues = new ArrayList();
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_allissues);
        context = this;
        scrollListener = this;

        Bundle extras = getIntent().getExtras();
        // Without a title id no page URL can be built, so the activity ends at once.
        titleId = extras.getString("title_id");
        if (titleId == null) {
            finish();
            return;
        }
        String title = extras.getString("title_name");
        if (title == null) {
            title = "Epaper";
        }
        this.setActionBarTitle(title);

        progressView = findViewById(ResIds.progress_view);
        gridView = findViewById(ResIds.gridview);
        if (themeConfig != null) {
            if (themeConfig.backgroundColor != 0) {
                gridView.setBackgroundColor(themeConfig.backgroundColor);
            }
        }
        gridView.setOnScrollListener(scrollListener);
        this.toolbar = findViewById(ResIds.toolbar);
        this.loadMoreView = findViewById(ResIds.loadMore);
        loadMoreView.setVisibility(View.GONE);

        this.emptyView = findViewById(ResIds.empty_text);
        emptyView.setVisibility(View.GONE);

        DisplayMetrics metrics = AppUtils.getDisplayMetrics(context);
        int screenWidth = metrics.widthPixels;
        int colCount;
        // Tablets get a fixed three columns; other devices derive the count from the screen width
        // in pixels.
        if (getResources().getBoolean(BoolIds.isTablet)) {
            colCount = 3;
        } else {
            colCount = AppUtils.getColumnCount(screenWidth);
        }
        gridView.setNumColumns(colCount);
        gridView.invalidate();

        AppUtils.trackScreen(this, "AllIssuesActivity");
        pager = new IssuesLoader(this);
        loadIssues();
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Drawable drawable;
        try {
            drawable = toolbar.getNavigationIcon();
            if (drawable != null) {
                int color = Color.parseColor(AppConfig.getInstance().themeConfig.json
                        .optString("iconsColor", "#FFFFFF"));
                drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                toolbar.setNavigationIcon(drawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void loadIssues() {
        CollectionRequest request = new CollectionRequest(pager.context, pager);
        String url = "https://api.epaper-store.example/v2/content/titlevolumes/title_id/" + titleId
                + "/page/" + pager.page++;
        // A year or month of zero adds no filter segment to the URL.
        if (year != 0) {
            url = url + "/yyyy/" + year;
        }
        if (month != 0) {
            // The month is zero-padded to two digits, so 3 becomes "03".
            url = url + "/mm/" + new DecimalFormat("00").format(month);
        }
        Log.d("all_issue", "all issues url >>" + url);
        request.load(url, "all.issues.volley.tag");
    }

    public void showDatePickerDialog(View v) {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Paging only begins once the first page has put at least one issue in the list.
        if (issues == null || issues.size() <= 0) {
            return;
        }

        if (!loadingMore) {
            // The next page loads when fewer than 10 items remain from the first visible one and
            // the loader reports more. For example, 30 items with item 22 first visible leaves 8,
            // so a load starts.
            if (totalItemCount - firstVisibleItem < 10 && pager.hasMore) {
                loadingMore = true;
                loadMoreView.setVisibility(View.VISIBLE);
                loadIssues();
            }
        }
    }

    public final void showEmptyState() {
        // Clearing the flag lets onScroll request again after any load finishes, whether or not it
        // found data.
        loadingMore = false;
        gridView.setVisibility(View.VISIBLE);
        loadMoreView.setVisibility(View.GONE);
        if (!hasData) {
            gridView.setVisibility(View.GONE);
            if (progressView != null)
                progressView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            String text;
            // With no data, the message tells a missing connection apart from an empty result, and
            // a missing connection also raises the base class error.
            if (!AppUtils.isNetworkAvailable(this.context)) {
                text = "No internet connection";
                showError("No Network");
            } else {
                text = "No data";
            }
            emptyView.setText(text);
        }
    }
}
