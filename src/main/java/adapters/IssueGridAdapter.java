package adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import model.TitleItem;
import res.ResIds;

/** Grid of a title's issues or clips (TitleItems): cover and date; an absent list shows nothing. */
public class IssueGridAdapter extends BaseAdapter {
    private final Context context;
    private final int layoutRes;
    private final List<?> list;

    public IssueGridAdapter(Context context, int layoutRes, List<?> list) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        }
        TitleItem item = (TitleItem) list.get(position);
        ((TextView) view.findViewById(ResIds.issue_date)).setText(item.subtitle);
        if (!TextUtils.isEmpty(item.coverUrl)) {
            Picasso.get().load(item.coverUrl).into((ImageView) view.findViewById(ResIds.issue_image));
        }
        return view;
    }
}
