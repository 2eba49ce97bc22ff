package ui;

import android.content.DialogInterface;
import android.wl.paidlib.activity.HomeActivity;

import content.DataHelper;

/**
 * "Yes" in HomeActivity's "Offline Data" dialog: deletes the offline last-read records.
 */
public class YesClickListener implements DialogInterface.OnClickListener {
    private final HomeActivity activity;

    public YesClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new DataHelper(activity).deleteAllLastReads();
    }
}
