/*
 * Rebuilds the activity's digicase group list from the response's "groups" array, then calls
 * showDigicaseList.
 */
package handlers;

import android.wl.paidlib.activity.TitleDescriptionActivity;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import model.DigicaseGroup;

/** The title by slug: its digicase groups fill groupList, then the listing shows. */
public class TitleInfoListener implements Response.Listener<JSONObject> {
    private final TitleDescriptionActivity activity;

    public TitleInfoListener(TitleDescriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Cleared first so a repeated load replaces the groups instead of appending copies. A
        // missing array therefore leaves the list empty when showDigicaseList runs.
        activity.getGroupList().clear();
        JSONArray groups = response.optJSONArray("groups");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            activity.getGroupList().add(DigicaseGroup.from(groups.optJSONObject(i)));
        }
        activity.showDigicaseList();
    }
}
