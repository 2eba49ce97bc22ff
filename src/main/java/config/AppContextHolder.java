package config;

import android.content.Context;

/** Keeps the application context for the library and opens its settings into AppConfig.prefs. */
public class AppContextHolder {
    public final Context context;

    public AppContextHolder(Context context) {
        this.context = context.getApplicationContext();
        AppConfig.getInstance().prefs = new AppPrefs(this.context);
    }
}
