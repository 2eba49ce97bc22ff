/*
 * Launches ConfigActivity with the extras a host app sends and checks where each start leads. A
 * loaded configuration goes to HomeActivity, and an unusable theme or refused token closes with a
 * toast. When the configuration can't load offline, the activity stays open with a Retry snackbar,
 * and denied media access offers settings. Deep links lead to VolumeActivity or
 * SearchCollectionActivity. The launch and next helpers are package-visible and are reused by
 * SearchCollectionActivityTest.
 */
package android.wl.paidlib.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.wl.paidlib.TestApi;

import aws.ClientManager;
import config.AppConfig;
import config.AppPrefs;
import reader.LibraryClient;
import res.ResIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The start through ConfigActivity, launched as a host app does (data/publishers.json). */
@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {
    private static final String DAILY = "com.example.dailynews";
    private static final String PARTNER = "com.loksatta.android";

    @Before
    public void setUp() {
        TestApi.start();
        // openedId and ClientManager.instance are static and outlive a single test, so they are
        // cleared here. Otherwise a volume opened or a push client created earlier would satisfy
        // this test's assertions.
        LibraryClient.getInstance().openedId = null;
        ClientManager.instance = null;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * extras are read as key/value pairs in order: ("package_name", DAILY, "token", t) puts two
     * extras. An odd count throws at extras[i + 1]. With granted false no permission is given, so
     * the activity must ask for it.
     */
    static ConfigActivity launch(boolean granted, String... extras) {
        if (granted) {
            shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        }
        Intent intent = new Intent(app(), ConfigActivity.class);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(ConfigActivity.class, intent).setup().get();
    }

    /**
     * Waits until some start has been recorded, then takes one off the list, so two calls read two
     * starts.
     */
    static Intent next() {
        TestApi.idleUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void configurationLoadsAndBothThemesOpenHomeWithPushRegistrationOnlyForAPool() {
        launch(true, "package_name", DAILY);
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(0xFF1565C0, AppConfig.getInstance().themeConfig.primaryColor);
        SharedPreferences prefs = new AppPrefs(app()).preferences;
        assertEquals("Daily News", prefs.getString("rw_epaper.app.name.pref", null));
        assertEquals("7", prefs.getString("publisher_id_pref", null));
        // For the DAILY package no push client is created.
        assertNull(ClientManager.instance);

        // The paused executor holds AsyncTasks until runAll, so the test can count the background
        // registration started for the partner package.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        launch(true, "package_name", PARTNER);
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(1, background.runAll()); // the registration, off the UI thread
        // The registration leaves exactly one entry in the instance-id preferences file.
        assertEquals(1, app().getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE).getAll().size());
        assertFalse(ClientManager.instance.client.isSnsRegistered()); // AWS can't be reached here
    }

    @Test
    public void unknownThemeClosesWithToastAndUnloadableConfigOfflineOffersRetry() {
        // This package's theme can't be shown, so the activity finishes after a toast.
        ConfigActivity a = launch(true, "package_name", "com.example.weekly");
        TestApi.idleUntil(a::isFinishing);
        assertEquals("Unable to show epaper currently.", ShadowToast.getTextOfLatestToast());

        // A null active network makes the device look offline, so the unknown package's
        // configuration can't load.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ConfigActivity offline = launch(true, "package_name", "com.example.unknown");
        TestApi.idleUntil(() -> offline.statusText.getVisibility() == View.VISIBLE);
        assertEquals("Unable to load epaper", offline.statusText.getText().toString());
        assertFalse(offline.isFinishing());
        ViewGroup coordinator = offline.findViewById(ResIds.coordinatorLayout);
        // The snackbar shows up as the coordinator layout's second child.
        TestApi.idleUntil(() -> coordinator.getChildCount() == 2);
        TextView action = coordinator.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("Retry", action.getText().toString());
    }

    @Test
    public void deniedPermissionOffersSettingsOrNotNow() {
        // With nothing granted, ConfigActivity asks for the media permission with request code
        // 101.
        ConfigActivity a = launch(false, "package_name", DAILY);
        assertEquals(101, shadowOf(a).getLastRequestedPermission().requestCode);
        // Earlier starts are cleared so that next() returns the settings intent opened by the
        // dialog's positive button.
        shadowOf(app()).clearNextStartedActivities();
        String[] permissions = {Manifest.permission.READ_MEDIA_IMAGES};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        a.onRequestPermissionsResult(101, permissions, denied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission Access", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next().getAction());

        // A second denial shows the same dialog again, and this time its negative button closes
        // the activity.
        a.onRequestPermissionsResult(101, permissions, denied);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestApi.idleUntil(a::isFinishing);
    }

    @Test
    public void partnerTokenOpensTheVolumeOnlyWhenTheServerIssuedIt() {
        // Only a token the server itself issued for an email opens the volume given in volume_id.
        String token = TestApi.server().issueSession("asha@example.com");
        ConfigActivity a = launch(true, "package_name", PARTNER, "token", token, "volume_id", "5001");
        TestApi.idleUntil(() -> a.isFinishing() && "5001".equals(LibraryClient.getInstance().openedId));

        ConfigActivity refused = launch(true, "package_name", PARTNER, "token", "made-up", "volume_id", "5002");
        TestApi.idleUntil(refused::isFinishing);
        assertEquals("Unable to show epaper currently.", ShadowToast.getTextOfLatestToast());

        // A valid token under the DAILY package is refused with a different toast, and openedId
        // keeps 5001 from the first launch.
        ConfigActivity unlisted = launch(true, "package_name", DAILY, "token", token, "volume_id", "5002");
        TestApi.idleUntil(unlisted::isFinishing);
        assertEquals("Please try again later.", ShadowToast.getTextOfLatestToast());
        assertEquals("5001", LibraryClient.getInstance().openedId);
    }

    @Test
    public void deepLinksOpenTheVolumeOrTheCollection() {
        // An /r/ link carries a volume id, while a /c/ link below carries a collection id.
        launch(true, "package_name", DAILY, "deeplink_data", "https://epaper.example/dailynews/r/5002");
        Intent volume = next(); // the latest first: VolumeActivity after HomeActivity
        assertEquals(VolumeActivity.class.getName(), volume.getComponent().getClassName());
        assertEquals("5002", volume.getStringExtra("volume_id"));
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());

        launch(true, "package_name", DAILY, "deeplink_data", "https://epaper.example/dailynews/c/31");
        // For a /c/ link next() yields HomeActivity before SearchCollectionActivity, the reverse
        // of the /r/ case above.
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
        Intent collection = next();
        assertEquals(SearchCollectionActivity.class.getName(), collection.getComponent().getClassName());
        assertEquals("Newspapers", collection.getStringExtra("search_query"));
        assertEquals(25, ((java.util.List<?>) collection.getSerializableExtra("all_issues_list")).size()); // title 101's volumes
    }
}
