package request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;
import android.wl.paidlib.activity.SearchCollectionActivity;

import callback.VolleyCallback;

import model.Issue;
import model.SessionManager;

import org.json.JSONArray;

import reader.LibraryClient;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Purchases and reads volumes. purchase(.., TRUE, ..) creates an unpaid order and goes on to
 * checkout; purchase(.., FALSE, ..) opens a volume the user may read (free or on the shelf).
 * The server answers code 1202 when the volume already waits for payment in the user's cart or order.
 * fetchIssue and fetchCollection serve ConfigActivity's deep links and partner tokens.
 */
public class PurchaseRequest {
    public static final String PURCHASE_URL = "https://api.epaper-store.example/v2/store/purchase/";
    public Activity activity;

    public PurchaseRequest(Activity activity) {
        this.activity = activity;
    }

    public void purchase(final String volumeId, final Boolean checkout, String sku) {
        HashMap<String, String> params = new HashMap<>();
        params.put("volume_id", volumeId);
        params.put("sku", sku == null ? "" : sku);
        params.put("checkout", checkout ? "1" : "0");
        String sessionKey = SessionManager.getSessionKey(activity);
        if (sessionKey != null) {
            params.put("session_key", sessionKey);
        }
        StoreCall.send(activity, PURCHASE_URL, params, "purchase.volley.tag", (json, ok) -> {
            VolleyCallback callback = (VolleyCallback) activity;
            if (!ok) {
                callback.onRequestError(json, checkout);
            } else if (checkout) {
                callback.onCheckoutResult(true);
            } else {
                LibraryClient.getInstance().openVolume(activity, "pdf", volumeId, false);
            }
        });
    }

    /** Opens a volume the partner's token gave access to, once its details load. */
    public void fetchIssue(final String volumeId, final boolean preview, final String contentType) {
        final Context context = activity.getApplicationContext();
        String url = "https://api.epaper.example/v2/content/volumedetail/volume_id/" + volumeId + "/object/full/";
        StoreCall.send(context, url, null, "fetch.issue.volley.tag", (json, ok) -> {
            if (ok) {
                LibraryClient.getInstance().openVolume(context, contentType, volumeId, preview);
            } else {
                Toast.makeText(context, json.optString("message"), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Lists a collection's volumes in SearchCollectionActivity, under the collection's name. */
    public void fetchCollection(String collectionId) {
        final Context context = activity.getApplicationContext();
        String url = "https://api.epaper.example/v2/content/collection/collection_id/" + collectionId;
        StoreCall.send(context, url, null, "fetch.collection.volley.tag", (json, ok) -> {
            if (!ok) {
                Toast.makeText(context, json.optString("message"), Toast.LENGTH_SHORT).show();
                return;
            }
            ArrayList<Issue> issues = new ArrayList<>();
            JSONArray volumes = json.optJSONArray("volumes");
            for (int i = 0; volumes != null && i < volumes.length(); i++) {
                issues.add(Issue.fromJson(volumes.optJSONObject(i)));
            }
            Intent intent = new Intent(context, SearchCollectionActivity.class);
            intent.putExtra("all_issues_list", issues);
            intent.putExtra("search_query", json.optString("name"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
    }
}
