/*
 * A Volley success callback for the archive request. It passes the JSON answer to ArchiveLoader,
 * which chooses between the title list and the empty message.
 */
package archive;

import com.android.volley.Response;

import org.json.JSONObject;

/** Hands the archived titles to the loader. */
public class ArchiveSuccessListener implements Response.Listener<JSONObject> {
    public ArchiveLoader loader;

    public ArchiveSuccessListener(ArchiveLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onResponse(JSONObject response) {
        loader.handleResponse(response, "shelf.archived_newspapers.tag");
    }
}
