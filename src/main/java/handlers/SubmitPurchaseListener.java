/*
 * Handles the server's answer to a purchase request. The wait dialog closes on both paths. A true
 * status with a non-empty url opens checkout on that url; anything else shows a long toast.
 */
package handlers;

import android.content.Intent;
import android.wl.paidlib.activity.CheckoutActivity;
import android.wl.paidlib.activity.TitleDescriptionActivity;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/** The purchase answer: its payment page opens in CheckoutActivity, whose result (1234) carries "status". */
public class SubmitPurchaseListener implements Response.Listener<JSONObject>, Response.ErrorListener {
    private final TitleDescriptionActivity activity;

    public SubmitPurchaseListener(TitleDescriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.getWaitDialog().dismiss();
        String url = response.optString("url");
        // optString gives "" for a missing url, so both checks are needed: a true status without a
        // url still ends in the toast.
        if (response.optBoolean("status") && !url.isEmpty()) {
            Intent intent = new Intent(activity, CheckoutActivity.class);
            intent.putExtra("digicaseCheckout", true);
            intent.putExtra("url", url);
            // The activity's result handling has to match this request code to read the checkout
            // outcome.
            activity.startActivityForResult(intent, 1234);
        } else {
            // Shows the server's message when the field is present, otherwise the fixed default
            // text.
            Toast.makeText(activity, response.optString("message", "Unable to Purchase."), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.getWaitDialog().dismiss();
        // Every network or server error gets the same fixed text; nothing from error is shown.
        Toast.makeText(activity, "Unable to Purchase.", Toast.LENGTH_LONG).show();
    }
}
