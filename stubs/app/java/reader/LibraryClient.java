/*
 * Stand-in for the client of the separate reader (PDF viewer) library, which is not served here.
 * It keeps the session, flags and settings it is given; opening a volume or document records what
 * was opened and saves it to the offline last reads (content.DataHelper).
 */
package reader;

import android.content.Context;

import org.json.JSONObject;

import content.DataHelper;

public class LibraryClient {
    private static final LibraryClient INSTANCE = new LibraryClient();

    public String sessionKey;
    public boolean free;
    public boolean syncEnabled;
    public String locale;
    public JSONObject readerSettings;
    /** What was opened last: its type ("pdf"), id and whether only a preview. */
    public String openedType;
    public String openedId;
    public boolean openedPreview;

    public static LibraryClient getInstance() {
        return INSTANCE;
    }

    public void saveSessionKey(Context context, String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void saveToken(Context context, String token) {
        sessionKey = token;
    }

    public void setSession(Context context, String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void clearToken(Context context) {
        sessionKey = null;
    }

    public void clearSession(Context context) {
        sessionKey = null;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setSyncEnabled(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setReaderSettings(JSONObject readerSettings) {
        this.readerSettings = readerSettings;
    }

    public void openVolume(Context context, String type, String volumeId, boolean preview) {
        openDocument(context, type, volumeId, preview);
    }

    public void openDocument(Context context, String type, String id, boolean preview) {
        openedType = type;
        openedId = id;
        openedPreview = preview;
        new DataHelper(context).saveLastRead(id, type);
    }
}
