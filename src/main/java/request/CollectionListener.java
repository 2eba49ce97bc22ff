/*
 * Turns the collection-meta response into a list of JSON objects and passes it to the callback,
 * using null for an error and a possibly empty list for success, so the callback can tell the two
 * apart.
 */
package request;

import callback.CollectionCallback;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * HomeCollectionActivity's listener for the collection meta: hands the "data" collections, or
 * null on an error, to the callback.
 */
public class CollectionListener implements network.CollectionListener {
    private final CollectionCallback callback;

    public CollectionListener(CollectionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onJsonResponse(JSONObject response, String tag) {
        ArrayList<JSONObject> collections = new ArrayList<>();
        JSONArray data = response.optJSONArray("data");
        // A missing or non-array "data" ends the loop at once and yields an empty list, not null.
        for (int i = 0; data != null && i < data.length(); i++) {
            // optJSONObject returns null for an entry that is not an object, so the list can hold
            // null elements.
            collections.add(data.optJSONObject(i));
        }
        callback.showCollections(collections);
    }

    @Override
    public void onErrorResponse(VolleyError error, String tag) {
        callback.showCollections(null);
    }
}
