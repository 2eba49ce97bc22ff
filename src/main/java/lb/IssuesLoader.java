/*
 * Receives each page of a title's volumes and turns every entry into an IssueSummary appended to
 * the activity's issues list. The grid is refreshed by creating the adapter on the first answer
 * and notifying it afterwards. It records whether the server reports more pages and hides the
 * progress and load-more views. Shared state lives on the activity, partly in static fields; this
 * class updates it.
 */
package lb;

import android.view.View;
import android.wl.paidlib.activity.AllIssuesActivity;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

import model.IssueSummary;
import network.CollectionListener;
import ui.IssuesAdapter;

/** Pages through a title's issues for AllIssuesActivity and puts each page into its grid. */
public class IssuesLoader implements CollectionListener {
    public final AllIssuesActivity context;
    /** The next page to request (the first is 1). */
    public int page = 1;
    /**
     * Copied from "has_more" after each page; it is false when the field is absent and after an
     * error.
     */
    public boolean hasMore;

    public IssuesLoader(AllIssuesActivity context) {
        this.context = context;
    }

    @Override
    public void onJsonResponse(JSONObject response, String tag) {
        JSONArray volumes = response.optJSONArray("volumes");
        for (int i = 0; volumes != null && i < volumes.length(); i++) {
            JSONObject volume = volumes.optJSONObject(i);
            IssueSummary issue = new IssueSummary();
            issue.id = volume.optString("volume_id");
            issue.title = volume.optString("name");
            issue.date = volume.optString("date");
            issue.imageUrl = volume.optString("cover_url");
            context.issues.add(issue);
            // Set only when an entry arrives, so while only empty pages have come, hasData stays
            // false and the empty state shows below.
            context.hasData = true;
        }
        hasMore = response.optBoolean("has_more");
        // The adapter wraps the same issues list, so later pages only need a notify after
        // appending to it in place.
        if (context.issueAdapter == null) {
            context.issueAdapter = new IssuesAdapter(context, context.issues);
            AllIssuesActivity.gridView.setAdapter(context.issueAdapter);
        } else {
            context.issueAdapter.notifyDataSetChanged();
        }
        AllIssuesActivity.progressView.setVisibility(View.GONE);
        context.loadMoreView.setVisibility(View.GONE);
        // Reset after every answered page, including an empty one.
        AllIssuesActivity.loadingMore = false;
        if (!context.hasData) {
            context.showEmptyState();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, String tag) {
        // An error stops paging and shows the empty state regardless of pages already loaded; the
        // progress views are not hidden on this path.
        hasMore = false;
        context.showEmptyState();
    }
}
