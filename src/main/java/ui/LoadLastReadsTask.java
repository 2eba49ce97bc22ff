/*
 * Reads the last-read records through DataHelper on a background thread, then on the main thread
 * stores them in the activity's lastReads field and calls showLastReads.
 */
package ui;

import android.os.AsyncTask;
import android.wl.paidlib.activity.LastReadActivity;

import content.DataHelper;

import java.util.ArrayList;

/** Reads the offline last reads and hands them to the screen. */
public class LoadLastReadsTask extends AsyncTask<Void, Void, ArrayList<DataHelper.LastRead>> {
    public LastReadActivity activity;

    public LoadLastReadsTask(LastReadActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ArrayList<DataHelper.LastRead> doInBackground(Void... none) {
        return new DataHelper(activity).getLastReads();
    }

    @Override
    protected void onPostExecute(ArrayList<DataHelper.LastRead> lastReads) {
        // Assigned before showLastReads is called, so the screen works from the fresh list.
        activity.lastReads = lastReads;
        activity.showLastReads();
    }
}
