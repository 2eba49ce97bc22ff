/*
 * Opens a new TitleDescriptionActivity for a tapped related issue, passing the matching entry of
 * the activity's related list as "title_object".
 */
package handlers;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.wl.paidlib.activity.TitleDescriptionActivity;

/** A tapped related issue opens on its own title page. */
public class IssueItemClickListener implements AdapterView.OnItemClickListener {
    private final TitleDescriptionActivity activity;

    public IssueItemClickListener(TitleDescriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, TitleDescriptionActivity.class);
        // The position must line up with getRelatedList(). The cast is needed because the list
        // holds Objects, and an entry that isn't Serializable throws ClassCastException here.
        intent.putExtra("title_object", (java.io.Serializable) activity.getRelatedList().get(position));
        activity.startActivity(intent);
    }
}
