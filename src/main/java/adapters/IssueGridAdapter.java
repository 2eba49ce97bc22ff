/*
 * Backs a grid with TitleItems, inflating the layout the caller passes in, so one adapter can
 * serve different cell layouts. Each cell shows the item's subtitle and loads its cover with
 * Picasso.
 */
package adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import model.TitleItem;
import res.ResIds;

/** Grid of a title's issues or clips (TitleItems): cover and date; an absent list shows nothing. */
public class IssueGridAdapter extends ArrayAdapter<TitleItem> {
    private final int layoutRes;

    @SuppressWarnings("unchecked")
    public IssueGridAdapter(Context context, int layoutRes, List<?> list) {
        // The list arrives untyped and is cast without a check. A null list becomes an empty one.
        // Items of another type fail only when getView reads them.
        super(context, 0, list == null ? new ArrayList<TitleItem>() : (List<TitleItem>) list);
        this.layoutRes = layoutRes;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        }
        TitleItem item = getItem(position);
        ((TextView) view.findViewById(ResIds.issue_date)).setText(item.subtitle);
        if (!TextUtils.isEmpty(item.coverUrl)) {
            Picasso.get().load(item.coverUrl).into((ImageView) view.findViewById(ResIds.issue_image));
        }
        return view;
    }
}
