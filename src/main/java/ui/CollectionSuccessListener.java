/*
 * Fills HomeActivity's tabs from the data array of the collection meta response, then hides the
 * progress bar, shows the content and calls setupViewPager.
 */
package ui;

import android.view.View;
import android.wl.paidlib.activity.HomeActivity;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * HomeActivity's collection meta arrived: one tab per collection, content shown, pager set up.
 */
public class CollectionSuccessListener implements Response.Listener<JSONObject> {
    private final HomeActivity activity;

    public CollectionSuccessListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(JSONObject response) {
        // Clearing first makes a repeated load replace the tabs instead of appending duplicates.
        activity.tabs.clear();
        JSONArray data = response.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            activity.tabs.add(data.optJSONObject(i));
        }
        activity.progressBar.setVisibility(View.GONE);
        activity.contentLayout.setVisibility(View.VISIBLE);
        // Runs last so the pager is built from the complete tabs list.
        activity.setupViewPager();
    }
}
