package analytics;

import android.util.Log;

/** Stands in for the analytics service, which is not rebuilt: events are only logged. */
public class EventTracker {
    public static final String TAG = "analytics";

    public static void track(String category, String label) {
        Log.i(TAG, category + ": " + label);
    }
}
