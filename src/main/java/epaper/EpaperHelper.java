/*
 * One listener serves two requests, told apart by their tags: the configuration load started here
 * and the token validation. A configuration answer is copied into the AppConfig singleton, the
 * AwsConfig fields and the dvPref settings, and stored as the activity's configJson before the
 * next step is chosen. A validation answer or failure skips applyConfig and goes straight to
 * handleStatusResponse.
 */
package epaper;

import android.content.Context;
import android.wl.paidlib.activity.ConfigActivity;

import com.android.volley.VolleyError;
import com.facebook.FacebookSdk;

import org.json.JSONObject;

import aws.AwsConfig;
import config.AppConfig;
import config.AppPrefs;
import config.ThemeConfig;
import network.CollectionListener;
import network.CollectionRequest;

/**
 * Starts the library for the host package: loads that publisher's configuration from the server
 * into AppConfig and the dvPref settings, then hands on to ConfigActivity: validateToken when the
 * host passed a token or volume, else loadNextActivity. It also receives the token validation
 * answer, which goes to handleStatusResponse. Any failure ends in showErrorMsg.
 */
public class EpaperHelper implements CollectionListener {
    public static final String CONFIG_URL = "https://api.epaper.example/v1/publisher/config/package_name/";
    private static final String CONFIG_TAG = "load.config.volley.tag";
    /**
     * Any tag other than VALIDATE_TAG is handled as the configuration answer.
     */
    private static final String VALIDATE_TAG = "validate.token.volley.tag";

    public Context context;
    public ConfigActivity activity;

    public EpaperHelper(ConfigActivity activity) {
        this.activity = activity;
        this.context = activity;
    }

    public void startForPackage(String packageName) {
        new CollectionRequest(context, this).load(CONFIG_URL + packageName, CONFIG_TAG);
    }

    @Override
    public void onJsonResponse(JSONObject response, String tag) {
        if (VALIDATE_TAG.equals(tag)) {
            activity.handleStatusResponse(response);
            return;
        }
        // applyConfig runs before either next step, so validateToken and loadNextActivity already
        // see the new AppConfig values.
        applyConfig(response);
        activity.configJson = response;
        // Either a token or a volume id from the host is enough to require validation first.
        if (activity.token != null || activity.volumeId != null) {
            activity.validateToken();
        } else {
            activity.loadNextActivity(response);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, String tag) {
        if (VALIDATE_TAG.equals(tag)) {
            // A failed validation is passed on as a null answer, and handleStatusResponse decides
            // what to show.
            activity.handleStatusResponse(null);
        } else {
            activity.showErrorMsg();
        }
    }

    /** Fills AppConfig from the configuration and saves the keys other screens read back. */
    private void applyConfig(JSONObject c) {
        AppConfig config = AppConfig.getInstance();
        // A missing theme object becomes an empty JSON object, so ThemeConfig sets both colours to
        // 0 instead of failing on null.
        config.themeConfig = new ThemeConfig(c.optJSONObject("theme") != null ? c.optJSONObject("theme") : new JSONObject());
        config.publisherId = c.optString("publisher_id");
        config.publisherSlug = c.optString("publisher_slug");
        config.appName = c.optString("app_name");
        config.whiteLabelId = c.optString("white_label_id");
        config.wlKey = c.optString("wl_key");
        config.listingType = c.optString("listing_type");
        config.preCheckEnabled = c.optBoolean("pre_check_enabled");
        config.showPurchases = c.optBoolean("show_purchases");
        config.offlineEnabled = c.optBoolean("offline_enabled");
        config.googleClientId = c.optString("google_client_id");
        config.facebookAppId = c.optString("facebook_app_id");
        // The Facebook SDK is set up only when the configuration supplies a non-empty app id.
        if (!config.facebookAppId.isEmpty()) {
            FacebookSdk.setApplicationId(config.facebookAppId);
            FacebookSdk.sdkInitialize(context.getApplicationContext());
        }
        config.locale = c.optString("locale");
        config.readerSettings = c.optJSONObject("reader_settings");
        // With null as the fallback, these AwsConfig fields stay null rather than empty when their
        // keys are absent.
        AwsConfig.identityPoolId = c.optString("aws_identity_pool_id", null);
        AwsConfig.platformApplicationArn = c.optString("aws_platform_application_arn", null);
        AwsConfig.gcmSenderId = c.optString("gcm_sender_id", null);
        // commit writes synchronously, so the app name, meta id and publisher id are saved before
        // onJsonResponse goes on to the next step.
        new AppPrefs(context).preferences.edit()
                .putString("rw_epaper.app.name.pref", config.appName)
                .putString("rw_epaper.app.meta.id.pref", c.optString("meta_id"))
                .putString("publisher_id_pref", config.publisherId)
                .commit();
    }
}
