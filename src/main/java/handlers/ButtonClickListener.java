/*
 * Opens VolumeActivity for one search result. The list and index are kept from construction, and
 * the item is read only when the click arrives. The whole Issue goes as the "publication" extra
 * and its id as "volume_id".
 */
package handlers;

import android.content.Intent;
import android.view.View;
import android.wl.paidlib.activity.SearchCollectionActivity;
import android.wl.paidlib.activity.VolumeActivity;

import java.util.ArrayList;

import model.Issue;

/** A search result's Buy button: opens the volume's screen, where it is bought. */
public class ButtonClickListener implements View.OnClickListener {
    public SearchCollectionActivity activity;
    public ArrayList<Issue> items;
    /**
     * This is an index into items, so it must still fit the list at click time; ArrayList.get
     * throws IndexOutOfBoundsException otherwise.
     */
    public int position;

    public ButtonClickListener(SearchCollectionActivity activity, ArrayList<Issue> items, int position) {
        this.activity = activity;
        this.items = items;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, VolumeActivity.class);
        intent.putExtra("publication", items.get(position));
        intent.putExtra("volume_id", items.get(position).id);
        activity.startActivity(intent);
    }
}
