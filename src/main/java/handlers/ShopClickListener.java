/*
 * Returns to HomeActivity, using the clicked view's context to start it.
 */
package handlers;

import android.content.Intent;
import android.view.View;
import android.wl.paidlib.activity.HomeActivity;

/** Shop: back to the store's home screen. */
public class ShopClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(v.getContext(), HomeActivity.class);
        // If HomeActivity is already in the task, the activities above it are closed rather than
        // another copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        v.getContext().startActivity(intent);
    }
}
