/*
 * Binds MenuItemData to drawerRow rows, choosing text, weight, icon and click behaviour by
 * item.type. The header's text follows activity.loggedIn at bind time. Section titles are bold and
 * cannot be clicked. Icons are tinted with the title's text colour.
 */
package adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.wl.paidlib.activity.HomeActivity;

import androidx.recyclerview.widget.RecyclerView;

import icons.IconDrawableBuilder;

import java.util.ArrayList;

import res.LayoutIds;
import res.ResIds;
import ui.HeaderClickListener;
import ui.ItemClickListener;
import ui.MenuItemData;

/**
 * HomeActivity's drawer rows: the login header (type 2), section titles (type 1) and entries
 * with an icon (type 0). A tap on the header or an entry goes to the listener set on the adapter.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.RowHolder> {
    public ItemClickListener itemClickListener;
    /**
     * Both listeners are read when a row is tapped and called with no null check, so set them
     * before the list can be tapped.
     */
    public HeaderClickListener headerClickListener;
    private final HomeActivity activity;
    private final ArrayList<MenuItemData> items;

    public MenuAdapter(HomeActivity activity, ArrayList<MenuItemData> items) {
        this.activity = activity;
        this.items = items;
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        RowHolder(View row) {
            super(row);
            icon = row.findViewById(ResIds.rowIcon);
            title = row.findViewById(ResIds.rowTitle);
        }
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.drawerRow, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        MenuItemData item = items.get(position);
        // A type 2 row ignores item.title, so the header needs to be bound again after the login
        // state changes.
        holder.title.setText(item.type == 2 ? (activity.loggedIn ? "My Account" : "Login / Sign up") : item.title);
        // Only type 0 entries use normal weight; the header and section titles are bold.
        holder.title.setTypeface(null, item.type == 0 ? Typeface.NORMAL : Typeface.BOLD);
        holder.icon.setVisibility(item.icon == null ? View.GONE : View.VISIBLE);
        if (item.icon != null) {
            holder.icon.setImageDrawable(new IconDrawableBuilder(activity, item.icon)
                    .color(holder.title.getCurrentTextColor()).build());
        }
        // A section row gets no listener and is made unclickable. This way a recycled entry row
        // that becomes a section stops reacting to taps.
        holder.itemView.setOnClickListener(item.type == 1 ? null : v -> {
            if (item.type == 2) {
                headerClickListener.onClick(v);
            } else {
                itemClickListener.onItemClick(item);
            }
        });
        holder.itemView.setClickable(item.type != 1);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
