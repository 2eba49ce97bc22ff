/*
 * Launch screen that turns the launch intent's extras into a route into the reader. onCreate shows
 * a progress dialog and copies the extras into fields. It stores the host package name in the
 * dvPref preferences and checks permission: media images on API 33 and above, read/write storage
 * below that. Once the permission is held, either at once or later through
 * onRequestPermissionsResult, it calls epaperHelper.startForPackage. The public fields keep the
 * extras for loadNextActivity, validateToken and handleStatusResponse, and showErrorMsg is the
 * shared failure path that either offers a retry or closes the screen.
 */
package android.wl.paidlib.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import res.ColorIds;
import res.ResIds;
import res.LayoutIds;
import res.StyleIds;

import com.amazonaws.ClientConfiguration;
import com.google.android.material.snackbar.Snackbar;

import listeners.GoToSettingsListener;
import listeners.NotNowListener;
import handlers.RetryListener;

import network.JsonPostRequest;

import config.AppConfig;
import config.AppContextHolder;

import logging.LogHelper;

import aws.AwsClient;
import aws.AwsConfig;
import aws.ClientManager;
import aws.CognitoProvider;

import java.util.HashMap;

import epaper.EpaperHelper;
import request.PurchaseRequest;
import epaper.SearchHelper;

import org.json.JSONObject;

import util.AppUtils;

/**
 * Entry activity. It reads the launch extras, saves the host package name and makes sure media or
 * storage permission is held. Only then does it hand off to epaperHelper.startForPackage.
 * loadNextActivity, validateToken and handleStatusResponse carry the flow on from there.
 */
public class ConfigActivity extends Activity {

    /**
     * Passed with both permission requests in onCreate; onRequestPermissionsResult only starts the
     * helper or shows the settings dialog for results carrying this code.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 101;

    /**
     * Created in onCreate before any permission check; validateToken reads its context and
     * activity fields, so the helper must exist before that call.
     */
    public EpaperHelper epaperHelper;

    /**
     * Set to this in onCreate; showErrorMsg hands it to the network check and onCreate uses it for
     * preferences.
     */
    public ConfigActivity activity;
    public TextView statusText;
    public ProgressDialog progressDialog;
    public JSONObject configJson;


    /**
     * Copied from the package_name extra; it is saved to preferences, passed to startForPackage
     * and used as the key into the validation URL map.
     */
    public String packageName;
    /**
     * deeplinkData and searchQuery stay null when their extras are absent, and loadNextActivity
     * picks its branch from that.
     */
    public String deeplinkData = null;
    public String searchQuery = null;
    public String titleId;
    public String token;
    public String volumeId;
    /**
     * Null when no content_type extra was sent; handleStatusResponse then substitutes pdf.
     */
    public String contentType;
    public Boolean readVolume;

    /**
     * Builds the shared ClientManager on first use, then initialises its client and records an
     * analytics event if SNS registration reports success. Each step has its own try, so an
     * exception in one only prints a stack trace and the next step is still attempted.
     */
    public final void registerSns() {
        Context context = getApplicationContext();
        // ClientManager.instance is static, so only the first call in the process creates the
        // Cognito provider and manager; later calls reuse them.
        if (ClientManager.instance == null) {
            // Set up as a credentials provider.
            ClientConfiguration clientConfiguration = new ClientConfiguration();
            clientConfiguration.setUserAgent(
                    "MobileHub YOUR_MOBILEHUB_PROJECT_ID"
                            + " aws-my-sample-app-android-v0.13");
            CognitoProvider cognitoProvider = new CognitoProvider(context,
                    clientConfiguration);
            ClientManager.instance = new ClientManager(context.getApplicationContext(),
                    cognitoProvider, clientConfiguration);
        }

        AwsClient awsClient = null;
        try {
            awsClient = ClientManager.instance.client;
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // init runs on every call, even when the manager already existed.
            awsClient.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The event is recorded only when isSnsRegistered returns true; false records nothing.
            if (awsClient.isSnsRegistered()) {
                AppUtils.trackEvent("Notification SNS", "Registered", "EpaperConfig", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Routes onward once config is known. If an identity pool id is configured it first registers
     * for push. A non-null searchQuery takes priority: the search runs against the config's
     * publisher_id and this activity is not finished here. Otherwise HomeActivity starts, and a
     * deep link may then open a volume or a collection on top. Any exception, such as a missing
     * JSON key, is caught and only printed.
     */
    public final void loadNextActivity(JSONObject configJson) {
        try {
            //reg push notification
            if (AwsConfig.identityPoolId != null && !TextUtils.isEmpty(AwsConfig.identityPoolId)) {
                registerSns();
            }

            LogHelper.debug("arl: ConfigActivity: ", "loadNextActivity search_query " + searchQuery);
            if (searchQuery != null) {
                new SearchHelper(ConfigActivity.this).search(searchQuery, configJson.getString("publisher_id"));
            } else {
                LogHelper.debug("arl: ConfigActivity: ", "loadNextActivity else ");

                Intent intent = null;
                // The theme string is compared exactly, case included; both recognised themes open
                // the same HomeActivity, and any other value goes to showErrorMsg.
                if (configJson.getString("epaper_theme").equals("singletitle")) {

                    intent = new Intent(ConfigActivity.this, HomeActivity.class);

                } else if (configJson.getString("epaper_theme").equals("collection")) {
                    intent = new Intent(ConfigActivity.this, HomeActivity.class);
                } else {
                    showErrorMsg();
                }
                startActivity(intent);
                if (deeplinkData != null) {
                    String hostUrl = configJson.getString("hostUrl");
                    String url = deeplinkData.split(hostUrl, 2)[1];

                    // A path starting with r is split on r/, so r/42 yields volume id 42; the
                    // volume screen receives it as the volume_id extra.
                    if (url.startsWith("r")) {
                        String volumeId = url.split("r/")[1];
                        AppUtils.trackEvent("dl", "goto t", "RWDeepLinkActivity", 0);
                        Intent volumeActivity = new Intent(ConfigActivity.this, VolumeActivity.class);
                        volumeActivity.putExtra("volume_id", volumeId);
                        startActivity(volumeActivity);
                        finish();
                    } else if (url.startsWith("c")) {
                        // Collection links open no activity here; the collection id after c/ is
                        // handed to PurchaseRequest.fetchCollection.
                        String collectionId = url.split("c/")[1];
                        AppUtils.trackEvent("dl", "goto c", "RWDeepLinkActivity", 0);
                        PurchaseRequest apiLayer = new PurchaseRequest(ConfigActivity.this);
                        apiLayer.fetchCollection(collectionId);
                        finish();
                    }
                }
                // Links matching neither prefix, or no deep link at all, end here with only
                // HomeActivity opened.
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the progress dialog, then branches on connectivity. Offline keeps the activity
     * open with a Retry snackbar and a visible status message. Online shows a short toast and
     * finishes. It relies on progressDialog, activity and statusText, which onCreate sets first.
     */
    public final void showErrorMsg() {
        LogHelper.debug("arl: ConfigActivity: ", "showErrorMsg");
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (!AppUtils.isNetworkAvailable(activity)) {
            if (!AppUtils.isNetworkAvailable(activity)) {
                View.OnClickListener listener = new RetryListener(this);
                // LENGTH_INDEFINITE keeps the bar until the Retry action or another dismissal;
                // RetryListener receives this activity.
                Snackbar mySnackbar = Snackbar.make(findViewById(ResIds.coordinatorLayout), //find id of coordinator layout
                        "No Network", Snackbar.LENGTH_INDEFINITE); //text inside snackbar with no disappearing time
                mySnackbar.setAction("Retry", listener);
                mySnackbar.setActionTextColor(getResources().getColor(ColorIds.snackbarAction));
                mySnackbar.show();
            }
            statusText.setText("Unable to load epaper");
            statusText.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this, "Unable to show epaper currently.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Accepts the response only when it has a status key that reads as true. A null response, a
     * missing key or false goes to showErrorMsg and finish. On success it fetches the issue for
     * volumeId, using pdf when no content type was passed, and finishes. A status that is neither
     * a boolean nor the text true or false makes getBoolean throw, which also ends in the error
     * path.
     */
    public final void handleStatusResponse(JSONObject response) {
        try {
            if (response == null || !response.has("status") || !response.getBoolean("status")) {
                showErrorMsg();
                finish();
            } else {
                PurchaseRequest apiLayer = new PurchaseRequest(ConfigActivity.this);
                if (contentType == null) {
                    contentType = "pdf";
                }
                // Concatenating with the empty string turns a null volumeId into the text null
                // instead of throwing.
                apiLayer.fetchIssue("" + volumeId, false, contentType);
                finish();
            }
        } catch (Exception e) {
            showErrorMsg();
            finish();
        }
    }

    /**
     * Needs both token and volumeId, otherwise it shows the error path and returns. The endpoint
     * is found by looking up packageName in a fixed map of three package names, two of which share
     * one URL. A known package gets a POST of token and volume_id under the tag
     * validate.token.volley.tag, with epaperHelper passed alongside its context. An unknown
     * package shows a toast and finishes the helper's activity.
     */
    public final void validateToken() {
        if (token == null || volumeId == null) {
            showErrorMsg();
            return;
        }

        HashMap<String, String> validateUrls = new HashMap<>();
        validateUrls.put("com.loksatta.android", "https://api.epaper-partner.example/partner/partner-a/token/action/validate");
        validateUrls.put("com.indianexpress.epaper", "https://api.epaper-partner.example/partner/partner-b/token/action/validate");
        validateUrls.put("com.jansattaepaper.android", "https://api.epaper-partner.example/partner/partner-b/token/action/validate");
        if (validateUrls.containsKey(packageName)) {
            String url = validateUrls.get(packageName);
            JsonPostRequest request = new JsonPostRequest(epaperHelper.context, epaperHelper);
            HashMap<String, String> params = new HashMap<>();
            try {
                params.put("token", token);
                params.put("volume_id", volumeId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            request.post(url, "validate.token.volley.tag", params);
        } else {
            // unsupported package: no validation endpoint
            Activity hostActivity = epaperHelper.activity;
            Toast.makeText(hostActivity, "Please try again later.", Toast.LENGTH_SHORT).show();
            hostActivity.finish();
        }
    }

    /**
     * Order matters. AppConfig receives this activity as its context first, the progress dialog
     * and statusText exist before any error path can run, and the extras are copied before the
     * package name is saved and the helper starts. getExtras returns null for a launch intent with
     * no extras, and then the first getString throws.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.configActivity);

        activity = this;
        AppConfig appConfig = AppConfig.getInstance();
        if (activity == null) {
            Log.d("AppConfig contxt null", "");
        } else {
            appConfig.appContext = activity;
            appConfig.contextHolder = new AppContextHolder(activity);
        }

        progressDialog = new ProgressDialog(this, StyleIds.progressDialog);
        progressDialog.setMessage("Preparing.. ");
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        statusText = findViewById(ResIds.messageText);

        Bundle extras = getIntent().getExtras();
        packageName = extras.getString("package_name");
        deeplinkData = extras.getString("deeplink_data");
        searchQuery = extras.getString("search_query");
        titleId = extras.getString("title_id", "");
        token = extras.getString("token");
        volumeId = extras.getString("volume_id");
        contentType = extras.getString("content_type", null);
        readVolume = extras.getBoolean("read_volume", false);

        SharedPreferences pref = activity.getSharedPreferences("dvPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The key built here is rw_epaper.app.package.pref; commit writes synchronously, so the
        // package name is stored before the helper starts.
        editor.putString((new StringBuilder()).append("rw_").append("epaper").append(".app.package.").append("pref").toString(), packageName);
        editor.commit();

        Log.v("RW Epaper Library", (new StringBuilder()).append("RW Epaper Library").append(" Package : ").append(packageName).append(" ").append("Epaper").append(" Version Name : ").append("10.3.3.3").toString());

        epaperHelper = new EpaperHelper(this);

        // API 33 replaced broad storage reads with per-media permissions, so images are checked
        // there and the storage pair below it.
        if ((Build.VERSION.SDK_INT >= 33)) {
            if (!AppUtils.hasMediaPermission(this)) {

                // After an earlier denial the rationale check is true, and a non-cancellable
                // dialog points to settings instead of asking again; NotNowListener and
                // GoToSettingsListener handle its buttons.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_MEDIA_IMAGES)) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(ConfigActivity.this);
                    alert.setTitle("Permission Access");
                    alert.setMessage("To continue, go to settings and turn on write storage permission").setCancelable(false)
                            .setNegativeButton("Not Now", new NotNowListener(this))
                            .setPositiveButton("Go to settings", new GoToSettingsListener(this));
                    alert.show();

                } else {
                    // Permission not granted, request it
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                            PERMISSIONS_REQUEST_CODE);

                }
            } else {
                // Permission already held, so the helper starts at once and no permission callback
                // follows.
                epaperHelper.startForPackage(packageName);
            }

        } else {
            // below sdk 33
            if (!AppUtils.hasStoragePermission(this)) {
                LogHelper.log("arl: ConfigActivity: " + " ViewerActivity :onCreate >>>>>>>>>>> request for permission ");
                // Both storage permissions are requested together, but onRequestPermissionsResult
                // looks only at the first result, the read permission.
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE

                }, PERMISSIONS_REQUEST_CODE);
            } else {
                epaperHelper.startForPackage(packageName);
            }

        }

    }

    /**
     * Handles either request from onCreate. Only grantResults[0] decides. An empty array, which a
     * cancelled request gives, counts as denial and shows the same settings dialog as the
     * rationale path.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, yay!

                    epaperHelper.startForPackage(packageName);

                } else {
                    // permission denied, boo!
                    AlertDialog.Builder alert = new AlertDialog.Builder(ConfigActivity.this);
                    alert.setTitle("Permission Access");
                    alert.setMessage("To continue, go to settings and turn on write storage permission")
                            .setCancelable(false)
                            .setNegativeButton("Not Now", new NotNowListener(this))
                            .setPositiveButton("Go to settings", new GoToSettingsListener(this));
                    alert.show();

                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
