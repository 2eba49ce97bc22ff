package model;

import android.content.Context;
import android.content.SharedPreferences;

import prefs.PreferenceStore;

/** The logged-in user's session key, kept in PreferenceStore's file. */
public class SessionManager {

    /** The stored session key, or null when logged out. */
    public static String getSessionKey(Context context) {
        return new PreferenceStore(context).sharedPreferences.getString(PreferenceStore.PREF_KEY_USER_SESSION_KEY, null);
    }

    public static void saveSessionKey(Context context, String sessionKey) {
        new PreferenceStore(context).sharedPreferences.edit()
                .putString(PreferenceStore.PREF_KEY_USER_SESSION_KEY, sessionKey).apply();
    }

    /** Logs out: removes the session key and the stored profile (PREF_KEY_CURRENT_USER_*). */
    public static void logout(Context context) {
        SharedPreferences preferences = new PreferenceStore(context).sharedPreferences;
        SharedPreferences.Editor editor = preferences.edit().remove(PreferenceStore.PREF_KEY_USER_SESSION_KEY);
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith("PREF_KEY_CURRENT_USER_")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
