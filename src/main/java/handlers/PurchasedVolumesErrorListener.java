/*
 * Handles a failed access check as "not owned": the loader hides, the purchase controls show,
 * preview mode turns on, Read is relabelled Preview and Renew is hidden.
 */
package handlers;

import android.view.View;
import android.wl.paidlib.activity.TitleDescriptionActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** The access check failed: the volume is offered as a preview. */
public class PurchasedVolumesErrorListener implements Response.ErrorListener {
    private final TitleDescriptionActivity activity;

    public PurchasedVolumesErrorListener(TitleDescriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.getLoadingBar().setVisibility(View.GONE);
        activity.getPurchaseLayout().setVisibility(View.VISIBLE);
        // Unlike PurchasedVolumesListener, this leaves isReloading, the plan buttons and the renew
        // list as they are.
        activity.setPreviewMode(true);
        activity.getReadButton().setText("Preview");
        activity.getRenewButton().setVisibility(View.GONE);
    }
}
