package network;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/** Receives the answer of a CollectionRequest or JsonPostRequest, with the tag it was sent under. */
public interface CollectionListener {
    void onJsonResponse(JSONObject response, String tag);

    void onErrorResponse(VolleyError error, String tag);
}
