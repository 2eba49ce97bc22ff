/*
 * Error side of the last-subscription request: any failure hides Renew. Subscribe and Buy, which
 * LastSubscriptionListener sets on success, keep their current visibility.
 */
package handlers;

import android.view.View;
import android.wl.paidlib.activity.TitleDescriptionActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** No subscription answer: nothing to renew. */
public class LastSubscriptionErrorListener implements Response.ErrorListener {
    private final TitleDescriptionActivity activity;

    public LastSubscriptionErrorListener(TitleDescriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.getRenewButton().setVisibility(View.GONE);
    }
}
