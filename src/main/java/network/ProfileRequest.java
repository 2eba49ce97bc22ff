package network;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import prefs.PreferenceStore;

/**
 * POSTs the stored session key (sessionKey) to the profile endpoint. The answer is
 * {"status": true, "data": {first_name, last_name, email, mobile, gender, dob, about, country,
 * country_iso, profile_image}}; store() keeps it as the PREF_KEY_CURRENT_USER_* preferences.
 */
public class ProfileRequest extends JsonObjectRequest {
    private static final String[][] FIELDS = {{"first_name", "FIRST_NAME"}, {"last_name", "LAST_NAME"},
            {"email", "EMAIL"}, {"mobile", "MOBILE"}, {"gender", "GENDER"}, {"dob", "DOB"},
            {"about", "ABOUT"}, {"country", "COUNTRY"}, {"profile_image", "PROFILE_IMAGE"}};

    public ProfileRequest(RequestManager requestManager, Response.Listener<JSONObject> listener,
                          Response.ErrorListener errorListener) {
        this("https://api.paperstand.example/v2/user/profile/get/", requestManager, listener, errorListener);
    }

    ProfileRequest(String url, RequestManager requestManager, Response.Listener<JSONObject> listener,
                   Response.ErrorListener errorListener) {
        super(Method.POST, url, sessionBody(requestManager.context), listener, errorListener);
    }

    private static JSONObject sessionBody(Context context) {
        try {
            return new JSONObject().put("sessionKey", new PreferenceStore(context).sharedPreferences
                    .getString(PreferenceStore.PREF_KEY_USER_SESSION_KEY, ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Saves the profile of an answer under the PREF_KEY_CURRENT_USER_* keys. */
    public static void store(Context context, JSONObject answer) {
        JSONObject data = answer.optJSONObject("data");
        if (data == null) {
            return;
        }
        SharedPreferences.Editor editor = new PreferenceStore(context).sharedPreferences.edit();
        for (String[] field : FIELDS) {
            editor.putString("PREF_KEY_CURRENT_USER_" + field[1], data.optString(field[0]));
        }
        editor.apply();
    }

    /** The JSON body of an error answer, or null when there is none. */
    public static JSONObject errorBody(VolleyError error) {
        try {
            return new JSONObject(new String(error.networkResponse.data, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    /** The server's message of an error answer, or a general one. */
    public static String errorMessage(VolleyError error) {
        JSONObject body = errorBody(error);
        return body == null ? "Something went wrong" : body.optString("message", "Something went wrong");
    }
}
