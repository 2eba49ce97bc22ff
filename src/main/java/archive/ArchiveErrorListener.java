package archive;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** A failed request: the loader gets no answer, so the screen shows its empty message. */
public class ArchiveErrorListener implements Response.ErrorListener {
    public ArchiveLoader loader;

    public ArchiveErrorListener(ArchiveLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        loader.handleResponse(null, "shelf.archived_newspapers.tag");
    }
}
