package content;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The offline store of last reads: what the reader opened, most recent first, kept as a JSON list
 * in the preferences file "paidlib_offline".
 */
public class DataHelper {
    private static final String KEY = "last_reads";

    /** One opened document or volume. */
    public static class LastRead {
        public String id;
        public String type;
        public long openedAt;
    }

    private final SharedPreferences preferences;

    public DataHelper(Context context) {
        preferences = context.getSharedPreferences("paidlib_offline", Context.MODE_PRIVATE);
    }

    /** Records that a document was opened; an earlier record of the same id is replaced. */
    public void saveLastRead(String id, String type) {
        JSONArray list = new JSONArray();
        try {
            list.put(new JSONObject().put("id", id).put("type", type).put("openedAt", System.currentTimeMillis()));
            JSONArray old = stored();
            for (int i = 0; i < old.length(); i++) {
                if (!old.getJSONObject(i).optString("id").equals(id)) {
                    list.put(old.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        preferences.edit().putString(KEY, list.toString()).apply();
    }

    public ArrayList<LastRead> getLastReads() {
        ArrayList<LastRead> lastReads = new ArrayList<>();
        JSONArray list = stored();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            LastRead lastRead = new LastRead();
            lastRead.id = item.optString("id");
            lastRead.type = item.optString("type");
            lastRead.openedAt = item.optLong("openedAt");
            lastReads.add(lastRead);
        }
        return lastReads;
    }

    public void deleteAllLastReads() {
        preferences.edit().remove(KEY).apply();
    }

    private JSONArray stored() {
        try {
            return new JSONArray(preferences.getString(KEY, "[]"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
