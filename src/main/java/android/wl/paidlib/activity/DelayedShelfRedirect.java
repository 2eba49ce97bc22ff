package android.wl.paidlib.activity;

import android.content.Intent;
import android.os.Handler;

/** Runs a while after a successful checkout: closes the waiting dialog and opens the shelf. */
public class DelayedShelfRedirect implements Runnable {
    public CheckoutActivity activity;
    public Handler handler;

    public DelayedShelfRedirect(CheckoutActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        activity.runOnUiThread(() -> {
            if (activity.shelfDialog != null && activity.shelfDialog.isShowing()) {
                activity.shelfDialog.dismiss();
            }
            activity.startActivity(new Intent(activity, ShelfActivity.class));
            activity.finish();
        });
    }
}
