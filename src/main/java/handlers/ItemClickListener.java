package handlers;

import android.wl.paidlib.activity.SearchCollectionActivity;

import java.util.ArrayList;

import model.Issue;

/** A search result's cell: opens the volume's screen too. */
public class ItemClickListener extends ButtonClickListener {

    public ItemClickListener(SearchCollectionActivity activity, ArrayList<Issue> items, int position) {
        super(activity, items, position);
    }
}
