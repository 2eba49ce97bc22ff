package adapters;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import content.DataHelper;

import java.util.ArrayList;

import res.LayoutIds;
import res.ResIds;

/** A grid of the offline last reads: what was opened (type and id) and when. */
public class LastReadAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<DataHelper.LastRead> items;

    public LastReadAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(LayoutIds.itemShelfCell, parent, false);
        }
        DataHelper.LastRead lastRead = items.get(position);
        ((TextView) view.findViewById(ResIds.title_text)).setText(lastRead.type + " " + lastRead.id);
        ((TextView) view.findViewById(ResIds.subtitle_text)).setText(DateFormat.format("dd MMM yyyy", lastRead.openedAt));
        return view;
    }
}
