package archive;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Collections;
import java.util.Map;

import model.SessionManager;

/** The GET of the user's archived titles, sent with the session key (header Session-Key). */
public class ArchiveRequest extends JsonObjectRequest {
    public ArchiveLoader loader;

    public ArchiveRequest(ArchiveLoader loader, String url, ArchiveSuccessListener listener, ArchiveErrorListener errorListener) {
        super(Method.GET, url, null, listener, errorListener);
        this.loader = loader;
    }

    /** "0:" + url: the key under which the screen drops and VolleyHelper reads the cached answer. */
    @Override
    public String getCacheKey() {
        return "0:" + getUrl();
    }

    @Override
    public Map<String, String> getHeaders() {
        return Collections.singletonMap("Session-Key", String.valueOf(SessionManager.getSessionKey(loader.activity)));
    }
}
