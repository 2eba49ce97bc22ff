/*
 * Fetches either a title's other issues or its clips through ApiClient and turns each entry into a
 * TitleItem built with the response's title object. One instance is both the success and the error
 * callback. The clips flag set in execute picks the URL, the JSON array and where the results go,
 * so an instance serves one request at a time. For issues, the volume already on screen is
 * dropped, and setupRelatedIssues runs even when the request fails.
 */
package handlers;

import android.wl.paidlib.activity.TitleDescriptionActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import adapters.IssueGridAdapter;
import model.TitleItem;
import network.ApiClient;
import res.LayoutIds;

/**
 * execute("PrevIssue") loads the title's other issues (issuesUrl) into the related grid;
 * execute("Clips") loads its clips (clipsUrl) into the clips grid.
 */
public class IssueLoaderTask implements Response.Listener<JSONObject>, Response.ErrorListener {
    private final TitleDescriptionActivity activity;
    /**
     * Written by execute and read by both callbacks.
     */
    private boolean clips;

    public IssueLoaderTask(TitleDescriptionActivity activity) {
        this.activity = activity;
    }

    public void execute(String... kind) {
        // Any kind other than "Clips" means issues; kind needs at least one element or this
        // throws.
        clips = "Clips".equals(kind[0]);
        ApiClient.getInstance(activity).get(clips ? activity.getClipsUrl() : activity.getIssuesUrl(), this, this, true);
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONObject title = response.optJSONObject("title");
        JSONArray list = response.optJSONArray(clips ? "clips" : "volumes");
        ArrayList<Object> items = new ArrayList<>();
        // A missing array gives an empty list, which is still handed on below.
        for (int i = 0; list != null && i < list.length(); i++) {
            TitleItem item = TitleItem.from(title, list.optJSONObject(i));
            // Related issues leave out the current volume: with volumes 10, 11 and 12 and
            // getVolumeId() 11, only 10 and 12 stay. Clips are all kept.
            if (clips || !item.volumeId.equals(activity.getVolumeId())) {
                items.add(item);
            }
        }
        if (clips) {
            activity.setClipItems(items);
            activity.getClipsGrid().setAdapter(new IssueGridAdapter(activity, LayoutIds.itemIssueGrid, items));
        } else {
            activity.setRelatedList(items);
            activity.setRelatedIssues(items);
            activity.setupRelatedIssues();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A clips failure leaves the clips grid as it was; an issues failure still lays out the
        // related section, with no new data.
        if (!clips) {
            activity.setupRelatedIssues();
        }
    }
}
