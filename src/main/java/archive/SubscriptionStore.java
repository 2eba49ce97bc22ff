package archive;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.VolleyError;

import content.TitlesAdapter;

import java.util.ArrayList;

import model.SessionManager;

import network.CollectionListener;
import network.CollectionRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.AppUtils;

/**
 * The titles the signed-in user subscribes to, kept on the device for that session. Each read
 * also asks the server ({"status": true, "titles": [...]}) and keeps its answer; when that differs
 * from what was read, the reading activity is recreated so that it shows the new list.
 */
public class SubscriptionStore {

    public static ArrayList getTitles(final Context context) {
        final String session = SessionManager.getSessionKey(context);
        if (!AppUtils.isValid(session)) {
            return new ArrayList();
        }
        final SharedPreferences prefs = context.getSharedPreferences("subscriptions", Context.MODE_PRIVATE);
        new CollectionRequest(context, new CollectionListener() {
            @Override
            public void onJsonResponse(JSONObject response, String tag) {
                String titles = String.valueOf(response.optJSONArray("titles"));
                boolean changed = !titles.equals(prefs.getString(session, "[]"));
                prefs.edit().clear().putString(session, titles).commit();
                if (changed && context instanceof Activity && !((Activity) context).isFinishing()) {
                    ((Activity) context).recreate();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error, String tag) {
            }
        }).load("https://api.publisher.example/v2/user/subscriptions/?session_key=" + session, "subscriptions.volley.tag");
        try {
            return TitlesAdapter.titles(new JSONArray(prefs.getString(session, "[]")));
        } catch (JSONException e) {
            return new ArrayList();
        }
    }
}
