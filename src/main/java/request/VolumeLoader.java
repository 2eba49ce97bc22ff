package request;

import android.content.Context;
import android.view.View;
import android.wl.paidlib.activity.VolumeActivity;

import model.Issue;

import org.json.JSONObject;

/**
 * Loads a volume's details for VolumeActivity ({"status": true, "volume": {...}}) and checks whether
 * the volume is already on the user's shelf ({"status": true, "exists": bool}).
 */
public class VolumeLoader {
    public VolumeActivity activity;
    public Context context;
    public Requests requests = new Requests();

    public VolumeLoader(VolumeActivity activity) {
        this.activity = activity;
        this.context = activity;
    }

    public class Requests {

        /** The volume detail: binds it, or null when it could not be loaded. */
        public void load(String url, String tag) {
            StoreCall.send(context, url, null, tag, (json, ok) -> {
                JSONObject volume = json.optJSONObject("volume");
                activity.bindIssue(ok && volume != null ? Issue.fromJson(volume) : null);
            });
        }

        /** The shelf check: Read when the user owns the volume, else Buy and Add to cart. */
        public void check(String url, String tag) {
            activity.progressBar.setVisibility(View.VISIBLE);
            StoreCall.send(context, url, null, tag, (json, ok) -> {
                activity.progressBar.setVisibility(View.GONE);
                boolean owned = ok && json.optBoolean("exists");
                activity.readButton.setVisibility(owned ? View.VISIBLE : View.GONE);
                activity.buyButton.setVisibility(owned ? View.GONE : View.VISIBLE);
                activity.cartButton.setVisibility(owned ? View.GONE : View.VISIBLE);
                if (!ok) {
                    activity.onRequestError(json, false);
                }
            });
        }
    }
}
