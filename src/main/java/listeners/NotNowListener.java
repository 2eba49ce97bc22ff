/*
 * A dialog button listener whose click can also end the screen that showed the dialog.
 */
package listeners;

import android.app.Activity;
import android.content.DialogInterface;

/** Closes the dialog; when given an activity, also finishes it. */
public class NotNowListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    /**
     * Passes null, so a click only dismisses the dialog.
     */
    public NotNowListener() {
        this(null);
    }

    public NotNowListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // A null activity means the no-argument constructor was used; otherwise the activity is
        // finished after the dialog is closed.
        if (activity != null) {
            activity.finish();
        }
    }
}
