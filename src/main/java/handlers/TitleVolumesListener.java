/*
 * Closes the loading dialog, then builds one TitleItem from the response's title and the first
 * entry of its volumes and passes it to applyTitle.
 */
package handlers;

import android.app.ProgressDialog;
import android.wl.paidlib.activity.TitleDescriptionActivity;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import model.TitleItem;

/** The title_id's first page of volumes: the title with its latest volume goes to applyTitle. */
public class TitleVolumesListener implements Response.Listener<JSONObject> {
    private final TitleDescriptionActivity activity;
    private final ProgressDialog loading;

    public TitleVolumesListener(TitleDescriptionActivity activity, ProgressDialog loading) {
        this.activity = activity;
        this.loading = loading;
    }

    @Override
    public void onResponse(JSONObject response) {
        loading.dismiss();
        JSONObject title = response.optJSONObject("title");
        JSONArray volumes = response.optJSONArray("volumes");
        // No title object gives null. With a title, a missing volumes array passes a null volume,
        // and so does an empty one, since optJSONObject(0) returns null when out of range.
        activity.applyTitle(title == null ? null : TitleItem.from(title, volumes == null ? null : volumes.optJSONObject(0)));
    }
}
