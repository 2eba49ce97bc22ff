package archive;

import android.wl.paidlib.activity.ShelfArchiveActivity;

import content.TitlesAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

/** Hands the user's archived titles (the shelf API's {"status": true, "titles": [...]}) to the screen. */
public class ArchiveLoader {
    public ShelfArchiveActivity activity;

    public ArchiveLoader(ShelfArchiveActivity activity) {
        this.activity = activity;
    }

    /** The answer, or null when there is none: no titles show the empty message. */
    public void handleResponse(JSONObject response, String tag) {
        ArrayList<JSONObject> titles = TitlesAdapter.titles(response == null ? null : response.optJSONArray("titles"));
        if (titles.isEmpty()) {
            activity.showEmptyMessage();
        } else {
            activity.onArchiveListLoaded(titles);
        }
    }
}
