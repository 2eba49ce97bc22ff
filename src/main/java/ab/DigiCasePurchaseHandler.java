package ab;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/** The checkout page's DigiCase purchase answer: its "status" goes back as the checkout's result. */
public class DigiCasePurchaseHandler {
    private final Activity activity;

    public DigiCasePurchaseHandler(Activity activity) {
        this.activity = activity;
    }

    public void handle(JSONObject purchase) throws JSONException {
        Intent result = new Intent();
        result.putExtra("status", purchase.getBoolean("status"));
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
