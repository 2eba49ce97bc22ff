package content;

import android.wl.paidlib.activity.ShelfTitleIssuesActivity;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import model.IssueSummary;

import network.CollectionListener;
import network.CollectionRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the issues of a title on the user's shelf a page at a time (the shelf API's
 * {"status": true, "volumes": [...], "has_more": bool}) and hands each page to the activity.
 */
public class IssueLoader implements CollectionListener {
    public ShelfTitleIssuesActivity activity;
    public int page = 1;
    public boolean hasMore = true;

    public IssueLoader(ShelfTitleIssuesActivity activity) {
        this.activity = activity;
        // the grid asks for the next page when it is scrolled near its end
        activity.gridView.setOnScrollListener(activity);
    }

    public void loadIssues(String titleId, Boolean isArchived) {
        String url = "https://api.publisher.example/v2/user/shelf/volumes/title_id/" + titleId
                + "/status/" + (isArchived ? 0 : 1) + "/page/" + page + "/?session_key=" + activity.token;
        new CollectionRequest(activity, this).load(url, "shelf.issues.volley.tag");
    }

    @Override
    public void onJsonResponse(JSONObject response, String tag) {
        JSONArray volumes = response.optJSONArray("volumes");
        ArrayList<IssueSummary> issues = new ArrayList<>();
        for (int i = 0; volumes != null && i < volumes.length(); i++) {
            issues.add(IssueSummary.fromJson(volumes.optJSONObject(i)));
        }
        page++;
        hasMore = response.optBoolean("has_more");
        activity.onIssuesLoaded(issues);
    }

    @Override
    public void onErrorResponse(VolleyError error, String tag) {
        activity.showLoadError();
    }
}
