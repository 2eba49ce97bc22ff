/*
 * Confirming the dialog shows the activity's progress message and sends the removal. Cancelling
 * only closes the dialog and leaves the cart untouched.
 */
package d;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.wl.paidlib.activity.CartActivity;

import model.Issue;

import request.CartFetcher;

/** A tap on a cart row offers to remove that item; the cart answers through onDeleteSuccess/onDeleteFailed. */
public class CartItemClickListener implements AdapterView.OnItemClickListener {
    public CartActivity activity;

    public CartItemClickListener(CartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes cartItems directly, so the list must be in the order the rows show it.
        // The cast expects Issue entries.
        final Issue item = (Issue) activity.cartItems.get(position);
        new AlertDialog.Builder(activity)
                .setTitle(item.title)
                .setMessage("Remove this item from the cart?")
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Remove", (dialog, which) -> {
                    // The progress dialog is shown before the request is sent, so it is visible
                    // while the removal runs.
                    activity.progressDialog.setMessage("Removing..");
                    activity.progressDialog.show();
                    new CartFetcher(activity).removeFromCart(item.id);
                })
                .show();
    }
}
