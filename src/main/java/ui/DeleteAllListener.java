package ui;

import android.content.DialogInterface;
import android.wl.paidlib.activity.LastReadActivity;

import content.DataHelper;

/** "Delete": removes every last read from the offline store and empties the screen. */
public class DeleteAllListener implements DialogInterface.OnClickListener {
    public LastReadActivity activity;

    public DeleteAllListener(LastReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new DataHelper(activity).deleteAllLastReads();
        activity.lastReads.clear();
        activity.showEmptyState();
    }
}
