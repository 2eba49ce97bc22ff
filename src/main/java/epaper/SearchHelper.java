/*
 * search() stores the keyword and sends the request. The answer's "issues" array is turned into
 * Issue objects, which are handed to SearchCollectionActivity together with the stored keyword.
 */
package epaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;
import android.wl.paidlib.activity.SearchCollectionActivity;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import model.Issue;
import network.CollectionListener;
import network.CollectionRequest;

/**
 * Searches a publisher's issues on the server and shows the result in SearchCollectionActivity
 * (extras all_issues_list and search_query). A failed search shows a toast.
 */
public class SearchHelper implements CollectionListener {
    public static final String SEARCH_URL = "https://api.epaper.example/v2/content/search/publisher_id/";

    public Context context;
    /**
     * Set by search() and read when an answer arrives, so it holds the keyword of the latest
     * search sent.
     */
    public String query;

    public SearchHelper(Context context) {
        this.context = context;
    }

    public void search(String query, String publisherId) {
        this.query = query;
        // Uri.encode escapes the keyword so spaces and symbols stay inside the q parameter. The
        // publisher id is appended as given.
        new CollectionRequest(context, this).load(SEARCH_URL + publisherId + "/?q=" + Uri.encode(query), "search.issues.volley.tag");
    }

    @Override
    public void onJsonResponse(JSONObject response, String tag) {
        ArrayList<Issue> issues = new ArrayList<>();
        JSONArray list = response.optJSONArray("issues");
        // A missing issues array gives an empty list, and the result screen still opens.
        for (int i = 0; list != null && i < list.length(); i++) {
            issues.add(Issue.fromJson(list.optJSONObject(i)));
        }
        Intent intent = new Intent(context, SearchCollectionActivity.class);
        intent.putExtra("all_issues_list", issues);
        intent.putExtra("search_query", query);
        // An activity started from a context that is not an Activity, such as the application
        // context SearchHandler passes, needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onErrorResponse(VolleyError error, String tag) {
        Toast.makeText(context, "Unable to search currently.", Toast.LENGTH_SHORT).show();
    }
}
