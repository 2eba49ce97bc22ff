/*
 * doInBackground walks the content types in the server's order, gathers the activity's archived
 * titles of each type into a TitlesAdapter, and records the type's name at the same index.
 * onPostExecute stacks the headings and cells in a scrolling list that replaces the container's
 * content. If no section is left, the activity shows its empty message instead.
 */
package handlers;

import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.wl.paidlib.activity.ShelfArchiveActivity;

import content.TitlesAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import res.ResIds;

import shelves.AudioShelf;
import shelves.BookShelf;
import shelves.MagazineShelf;
import shelves.MiniRackShelf;
import shelves.NewspaperShelf;

/**
 * Builds the archive's sections from the publisher detail ({"status": true, "publisher":
 * {"content_types": [{"type", "name"}]}}): one per content type whose shelf is enabled and that
 * holds archived titles, each a heading and the titles' cells, in the screen's fragment_container.
 */
public class ArchiveParseTask extends AsyncTask<Void, Void, ArrayList<TitlesAdapter>> {
    public ShelfArchiveActivity activity;
    public JSONObject response;
    /**
     * Parallel to the returned sections: names.get(i) is the heading of sections.get(i), so both
     * lists are only added to together.
     */
    public ArrayList<String> names = new ArrayList<>();

    public ArchiveParseTask(ShelfArchiveActivity activity, JSONObject response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    protected ArrayList<TitlesAdapter> doInBackground(Void... none) {
        ArrayList<TitlesAdapter> sections = new ArrayList<>();
        // The publisher object and its content_types array are read without null checks, so the
        // response must contain both.
        JSONArray types = response.optJSONObject("publisher").optJSONArray("content_types");
        for (int i = 0; i < types.length(); i++) {
            String type = types.optJSONObject(i).optString("type");
            int mode = mode(type);
            ArrayList<JSONObject> titles = new ArrayList<>();
            // Each title is matched by its own type field. A title whose type matches none of the
            // listed content types appears in no section.
            for (Object title : activity.archivedList) {
                if (type.equals(((JSONObject) title).optString("type"))) {
                    titles.add((JSONObject) title);
                }
            }
            // A type is kept only when its shelf is shown (mode not 0) and it has titles. For
            // example, with MagazineShelf disabled, archived magazines get no section.
            if (mode != 0 && !titles.isEmpty()) {
                TitlesAdapter section = new TitlesAdapter(activity, titles);
                // Mode 2 marks the section's titles as archived, and their cells pass this on as
                // is_archived when tapped.
                section.archived = mode == 2;
                sections.add(section);
                names.add(types.optJSONObject(i).optString("name"));
            }
        }
        return sections;
    }

    /** The mode of the shelf that shows this content type, 0 when it is not shown. */
    private static int mode(String type) {
        switch (type) {
            case "newspaper":
                return NewspaperShelf.enabled ? NewspaperShelf.mode : 0;
            case "magazine":
                return MagazineShelf.enabled ? MagazineShelf.mode : 0;
            case "book":
                return BookShelf.enabled ? BookShelf.mode : 0;
            case "audio":
                return AudioShelf.enabled ? AudioShelf.mode : 0;
            // Any type other than the four named ones takes MiniRackShelf's setting.
            default:
                return MiniRackShelf.enabled ? MiniRackShelf.mode : 0;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<TitlesAdapter> sections) {
        if (sections.isEmpty()) {
            activity.showEmptyMessage();
            return;
        }
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < sections.size(); i++) {
            TextView heading = new TextView(activity);
            heading.setText(names.get(i));
            list.addView(heading);
            // Each cell comes from the adapter's getView with no recycled view and is added
            // directly, because the list is a LinearLayout and not an adapter view.
            for (int j = 0; j < sections.get(i).getCount(); j++) {
                list.addView(sections.get(i).getView(j, null, list));
            }
        }
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        ViewGroup container = activity.findViewById(ResIds.fragment_container);
        // The old content is removed first, so the sections replace it instead of being stacked
        // below it.
        container.removeAllViews();
        container.addView(scroll);
    }
}
