/*
 * Fills itemShelfCell views from DataHelper.LastRead entries, reusing recycled views. The first
 * line joins the type and id with a space, and the second shows the day the item was opened.
 */
package adapters;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import content.DataHelper;

import java.util.ArrayList;

import res.LayoutIds;
import res.ResIds;

/** A grid of the offline last reads: what was opened (type and id) and when. */
public class LastReadAdapter extends ArrayAdapter<DataHelper.LastRead> {
    /**
     * Takes a raw list, so an entry that is not a LastRead fails only at the cast in getView.
     */
    public LastReadAdapter(Context context, ArrayList items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates only when no recycled view is passed in; both texts are set again below in
        // either case.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(LayoutIds.itemShelfCell, parent, false);
        }
        DataHelper.LastRead lastRead = getItem(position);
        ((TextView) view.findViewById(ResIds.title_text)).setText(lastRead.type + " " + lastRead.id);
        ((TextView) view.findViewById(ResIds.subtitle_text)).setText(DateFormat.format("dd MMM yyyy", lastRead.openedAt));
        return view;
    }
}
