/*
 * Binds each DigicaseGroup into an itemDigicaseGroup row and reuses DigicaseAdapter.Row as the
 * holder. A row holds the group name, one itemDigicase view per issue filled by
 * DigicaseAdapter.bind, and one Button per plan. Both containers are cleared and rebuilt on every
 * bind. Issue and plan taps both reach groupClickHandler, which bind accepts as its
 * DigicaseClickHandler.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import handlers.GroupClickHandler;
import model.DigicaseGroup;
import model.DigicaseItem;
import res.LayoutIds;
import res.ResIds;

/**
 * Digicase groups: each shows its issues (in a row for "groupListingGrid", else one under another)
 * and a button per plan. Taps go to groupClickHandler.
 */
public class DigicaseGroupAdapter extends RecyclerView.Adapter<DigicaseAdapter.Row> {
    private final Context context;
    private final String coverUrl;
    private final String listingType;
    /**
     * Public and read on each bind, so the adapter must be notified after this list is replaced or
     * changed.
     */
    public ArrayList<DigicaseGroup> digicasesGroupList;
    public GroupClickHandler groupClickHandler;

    public DigicaseGroupAdapter(Context context, ArrayList<DigicaseGroup> groups, String coverUrl, String listingType) {
        this.context = context;
        this.digicasesGroupList = groups;
        this.coverUrl = coverUrl;
        this.listingType = listingType;
    }

    @Override
    public DigicaseAdapter.Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DigicaseAdapter.Row(LayoutInflater.from(context).inflate(LayoutIds.itemDigicaseGroup, parent, false));
    }

    @Override
    public void onBindViewHolder(DigicaseAdapter.Row row, int position) {
        DigicaseGroup group = digicasesGroupList.get(position);
        ((TextView) row.itemView.findViewById(ResIds.groupName)).setText(group.name);
        LinearLayout items = row.itemView.findViewById(ResIds.groupItems);
        // The match ignores case, so "GroupListingGrid" also lays the issues out in a row. Any
        // other value, or null, stacks them vertically.
        items.setOrientation("groupListingGrid".equalsIgnoreCase(listingType) ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        // A recycled row still holds the previous group's views, so without clearing them issues
        // and plans would pile up across binds.
        items.removeAllViews();
        for (DigicaseItem item : group.items) {
            View view = LayoutInflater.from(context).inflate(LayoutIds.itemDigicase, items, false);
            DigicaseAdapter.bind(view, item, coverUrl, groupClickHandler);
            items.addView(view);
        }
        LinearLayout plans = row.itemView.findViewById(ResIds.groupPlans);
        plans.removeAllViews();
        for (DigicaseItem plan : group.plans) {
            Button button = new Button(context);
            button.setText(plan.name + "\n" + plan.currency + " " + plan.price);
            // The issue click handler is captured at bind time and checked for null. This lambda
            // instead reads groupClickHandler at tap time with no check, so it must be set before
            // any plan is tapped.
            button.setOnClickListener(v -> groupClickHandler.onDigicaseClick(plan));
            plans.addView(button);
        }
    }

    @Override
    public int getItemCount() {
        return digicasesGroupList.size();
    }
}
