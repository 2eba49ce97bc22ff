package ab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import model.Issue;

import res.LayoutIds;
import res.ResIds;

import java.util.ArrayList;

/** One row per cart item: its title and price. */
public class CartAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<Issue> items;

    public CartAdapter(Context context, ArrayList<Issue> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Issue getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            row = LayoutInflater.from(context).inflate(LayoutIds.item_cart, parent, false);
        }
        Issue item = items.get(position);
        ((TextView) row.findViewById(ResIds.cart_item_title)).setText(item.title);
        ((TextView) row.findViewById(ResIds.cart_item_price)).setText(
                "INR " + String.format("%.2f", Double.parseDouble(item.price)));
        return row;
    }
}
