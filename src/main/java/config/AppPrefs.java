package config;

import android.content.Context;
import android.content.SharedPreferences;

/** The library's settings file "dvPref" (host package, app name, meta id, publisher id, api host). */
public class AppPrefs {
    public static final String FILE = "dvPref";

    public final SharedPreferences preferences;

    public AppPrefs(Context context) {
        preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
