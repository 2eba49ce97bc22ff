/*
 * Lists a title's single digicases, one itemDigicase row each. The static bind fills every row and
 * is also called by DigicaseGroupAdapter for the issues inside a group. Every row loads the same
 * coverUrl image. The click handler is taken from the public field at the moment each row is
 * bound.
 */
package adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import handlers.DigicaseClickHandler;
import model.DigicaseItem;
import res.LayoutIds;
import res.ResIds;

/** The title's single digicases, one row each with the title cover; a tap goes to digicaseClickHandler. */
public class DigicaseAdapter extends RecyclerView.Adapter<DigicaseAdapter.Row> {
    private final Context context;
    private final List<DigicaseItem> items;
    private final String coverUrl;
    /**
     * Read when each row is bound, so a handler set later reaches only rows bound after that.
     */
    public DigicaseClickHandler digicaseClickHandler;

    public DigicaseAdapter(Context context, List<DigicaseItem> items, String coverUrl) {
        this.context = context;
        this.items = items;
        this.coverUrl = coverUrl;
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(context).inflate(LayoutIds.itemDigicase, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        bind(row.itemView, items.get(position), coverUrl, digicaseClickHandler);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Fills one digicase row (also used by the group listing). */
    static void bind(View view, DigicaseItem item, String coverUrl, DigicaseClickHandler handler) {
        ((TextView) view.findViewById(ResIds.digicaseName)).setText(item.name);
        ((TextView) view.findViewById(ResIds.digicasePrice)).setText(
                (item.renewable ? "Renew " : "") + item.currency + " " + item.price);
        // With no cover url nothing is loaded, and the image view keeps whatever it held before.
        if (!TextUtils.isEmpty(coverUrl)) {
            Picasso.get().load(coverUrl).into((ImageView) view.findViewById(ResIds.digicaseCover));
        }
        view.setOnClickListener(v -> {
            // A row whose handler was null when it was bound ignores taps.
            if (handler != null) {
                handler.onDigicaseClick(item);
            }
        });
    }

    public static class Row extends RecyclerView.ViewHolder {
        Row(View view) {
            super(view);
        }
    }
}
