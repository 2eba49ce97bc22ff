package handlers;

import android.view.View;
import android.wl.paidlib.activity.TitleDescriptionActivity;

import com.android.volley.Response;

import org.json.JSONObject;

/** The user's last active subscription of the title: while one is active, Subscribe and Buy are hidden. */
public class LastSubscriptionListener implements Response.Listener<JSONObject> {
    private final TitleDescriptionActivity activity;

    public LastSubscriptionListener(TitleDescriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        int visibility = response.optBoolean("active") ? View.GONE : View.VISIBLE;
        activity.getSubscribeButton().setVisibility(visibility);
        activity.getSecondButton().setVisibility(visibility);
    }
}
