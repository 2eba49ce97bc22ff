package config;

import android.content.Context;

import org.json.JSONObject;

/**
 * The configuration of the publisher the host app was started for. EpaperHelper fills it from the
 * server's publisher config; the screens read it.
 */
public class AppConfig {
    private static AppConfig instance;

    public ThemeConfig themeConfig;
    public String appName;
    public String publisherId;
    public String publisherSlug;
    public String whiteLabelId;
    public String wlKey;
    public String listingType;
    public String locale;
    public String googleClientId;
    public String facebookAppId;
    public boolean showPurchases;
    public boolean offlineEnabled;
    public boolean preCheckEnabled;
    public JSONObject readerSettings;
    public Context appContext;
    public AppContextHolder contextHolder;
    public AppPrefs prefs;

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }
}
