package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's preferences file: the session key (PREF_KEY_USER_SESSION_KEY), the profile fields
 * (PREF_KEY_CURRENT_USER_*) and PREF_KEY_DIGICASE_CURENCY.
 */
public class PreferenceStore {
    public static final String FILE = "paidlib_user";
    public static final String PREF_KEY_USER_SESSION_KEY = "PREF_KEY_USER_SESSION_KEY";

    public final SharedPreferences sharedPreferences;

    public PreferenceStore(Context context) {
        sharedPreferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
