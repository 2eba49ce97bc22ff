/*
 * Turns the cart's Issue list into ListView rows. It inflates item_cart only when no recycled row
 * is passed in, then fills in the title and a two-decimal price.
 */
package ab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import model.Issue;

import res.LayoutIds;
import res.ResIds;

import java.util.ArrayList;

/** One row per cart item: its title and price. */
public class CartAdapter extends ArrayAdapter<Issue> {
    public CartAdapter(Context context, ArrayList<Issue> items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(LayoutIds.item_cart, parent, false);
        }
        // The price arrives as a string and is parsed, then formatted to two decimals, so "120"
        // shows as "INR 120.00". A price that is not a number throws NumberFormatException.
        Issue item = getItem(position);
        ((TextView) row.findViewById(ResIds.cart_item_title)).setText(item.title);
        ((TextView) row.findViewById(ResIds.cart_item_price)).setText(
                "INR " + String.format("%.2f", Double.parseDouble(item.price)));
        return row;
    }
}
