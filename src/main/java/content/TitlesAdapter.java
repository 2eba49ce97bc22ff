/*
 * Fills grid cells from shelf titles and turns a tap on a cell into a ShelfTitleIssuesActivity
 * launch. titles() turns the shelf API's JSON array into the list the constructor takes. getView
 * fills each cell from its title's JSON and attaches a click that passes on the title's id, name
 * and type and the archived flag.
 */
package content;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.wl.paidlib.activity.ShelfTitleIssuesActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import res.LayoutIds;
import res.ResIds;

import util.AppUtils;

/**
 * A grid of titles ({"id", "name", "type", "image_url"}, as the shelf API lists them): cover, name
 * and type; a tap opens the title's issues on the user's shelf.
 */
public class TitlesAdapter extends ArrayAdapter<JSONObject> {
    /**
     * Set by whoever creates the adapter. It is read when a cell is tapped, not when the cell is
     * built, and is sent as is_archived.
     */
    public boolean archived;

    public TitlesAdapter(Activity activity, ArrayList items) {
        super(activity, 0, items);
    }

    /** The titles of a list the shelf API answered, or none. */
    public static ArrayList<JSONObject> titles(JSONArray list) {
        ArrayList<JSONObject> titles = new ArrayList<>();
        // The loop condition checks for null first, so a null list gives an empty result instead
        // of an exception.
        for (int i = 0; list != null && i < list.length(); i++) {
            titles.add(list.optJSONObject(i));
        }
        return titles;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled cell is reused when the grid offers one; a new cell is inflated only when
        // there is none.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(LayoutIds.itemShelfCell, parent, false);
        }
        // Final so the anonymous listener can capture it. Each call replaces the cell's listener,
        // so a recycled view opens the title it shows now.
        final JSONObject title = getItem(position);
        ((TextView) view.findViewById(ResIds.title_text)).setText(title.optString("name"));
        ((TextView) view.findViewById(ResIds.subtitle_text)).setText(title.optString("type"));
        AppUtils.loadImage(getContext(), title.optString("image_url"), view.findViewById(ResIds.cover_image), null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ShelfTitleIssuesActivity.class);
                intent.putExtra("title_id", title.optString("id"));
                intent.putExtra("title_name", title.optString("name"));
                intent.putExtra("title_type", title.optString("type"));
                intent.putExtra("is_archived", archived);
                getContext().startActivity(intent);
            }
        });
        return view;
    }
}
