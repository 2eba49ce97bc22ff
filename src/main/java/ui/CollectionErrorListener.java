/*
 * Handles a failed load of HomeActivity's collection meta by hiding the activity's progress bar
 * and putting a snackbar on its drawer layout whose Retry action calls loadCollection(true).
 */
package ui;

import android.view.View;
import android.wl.paidlib.activity.HomeActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;

/**
 * HomeActivity's collection meta failed: the progress bar goes and a snackbar offers a retry.
 */
public class CollectionErrorListener implements Response.ErrorListener {
    private final HomeActivity activity;

    public CollectionErrorListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.progressBar.setVisibility(View.GONE);
        // LENGTH_INDEFINITE keeps the snackbar up, so Retry stays reachable until it is tapped or
        // dismissed.
        Snackbar.make(activity.drawerLayout, "Unable to load epaper", Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", v -> activity.loadCollection(true)).show();
    }
}
