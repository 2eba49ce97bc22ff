/*
 * On a failed title request, closes the loading dialog and hands null to applyTitle.
 * TitleVolumesListener passes the same null when the response has no title object.
 */
package handlers;

import android.app.ProgressDialog;
import android.wl.paidlib.activity.TitleDescriptionActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** The title could not be loaded: applyTitle(null) says "No Data Found". */
public class TitleVolumesErrorListener implements Response.ErrorListener {
    private final TitleDescriptionActivity activity;
    private final ProgressDialog loading;

    public TitleVolumesErrorListener(TitleDescriptionActivity activity, ProgressDialog loading) {
        this.activity = activity;
        this.loading = loading;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Dismissed before applyTitle so the dialog doesn't stay over the result.
        loading.dismiss();
        activity.applyTitle(null);
    }
}
