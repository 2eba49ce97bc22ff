/*
 * Sets each digicase item's renewable flag from the server's id list, across the single issues and
 * every group's items, then calls loadContent. The same instance handles errors, where loadContent
 * runs with the flags unchanged.
 */
package handlers;

import android.wl.paidlib.activity.TitleDescriptionActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

import model.DigicaseGroup;
import model.DigicaseItem;

/** The renew list ({"renew": [digicase ids]}) marks those digicases renewable; then the listing loads. */
public class RenewListListener implements Response.Listener<JSONObject>, Response.ErrorListener {
    private final TitleDescriptionActivity activity;

    public RenewListListener(TitleDescriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        // A set gives each item a hash lookup; for example, ids {"a","c"} mark items a and c true
        // and b false.
        Set<String> ids = new HashSet<>();
        JSONArray renew = response.optJSONArray("renew");
        for (int i = 0; renew != null && i < renew.length(); i++) {
            ids.add(renew.optString(i));
        }
        for (DigicaseItem item : activity.getSingleIssues()) {
            // Every item is overwritten, so an item missing from the list loses an earlier true.
            item.renewable = ids.contains(item.id);
        }
        for (DigicaseGroup group : activity.getGroupList()) {
            for (DigicaseItem item : group.items) {
                item.renewable = ids.contains(item.id);
            }
        }
        activity.loadContent();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.loadContent();
    }
}
