/*
 * Exercises the profile screen against TestApi's fake server, with a logged-in user whose session
 * is issued in setUp. The screen first shows values already held in PreferenceStore, then fills
 * its fields from the server. Saving writes edits back to both the server and preferences. The
 * tests cover editing, picking and resizing an image, the date, country and option-sheet pickers,
 * and logout. Native graphics mode makes the bitmaps really encode and decode.
 */
package android.wl.paidlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.wl.paidlib.TestApi;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Locale;

import model.SessionManager;
import prefs.PreferenceStore;
import res.ResIds;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SsoProfileActivityTest {
    private static final String CARA = "cara@example.com";
    private SsoProfileActivity a;
    /**
     * The same shared preferences the screen writes, read directly to check what it stored.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestApi.start();
        // Registering PicassoProvider gives Picasso the application context it needs to load
        // images during the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        TestApi.server().users.put(CARA, new JSONObject().put("email", CARA).put("firstName", "Cara"));
        SessionManager.saveSessionKey(RuntimeEnvironment.getApplication(), TestApi.server().issueSession(CARA));
        prefs = new PreferenceStore(RuntimeEnvironment.getApplication()).sharedPreferences;
        // Stored before the activity starts, so the next assertion shows the screen reading
        // preferences before the server answers; the server record has no last name.
        prefs.edit().putString("PREF_KEY_CURRENT_USER_LAST_NAME", "Stored").apply();
        a = Robolectric.buildActivity(SsoProfileActivity.class).setup().get();
        assertEquals("Stored", a.getLastNameInput().getText().toString());
        // The first name only arrives from the server, so waiting for it means the profile load
        // has completed.
        TestApi.idleUntil(() -> "Cara".equals(a.getFirstNameInput().getText().toString()));
    }

    @Test
    public void savedEditsReachTheServerAndComeBack() {
        a.getAboutInput().setText("Reads a lot");
        a.getSaveButton().performClick();
        // Preferences change only after the server has taken the save, so this wait covers the
        // round trip; the loading dialog is then checked as dismissed.
        TestApi.idleUntil(() -> "Reads a lot".equals(prefs.getString("PREF_KEY_CURRENT_USER_ABOUT", "")));
        assertEquals("Reads a lot", TestApi.server().users.get(CARA).optString("about"));
        assertFalse(a.getLoadingDialogBuilder().isShowing());
    }

    @Test
    public void pickedImageIsResizedAndUploaded() throws Exception {
        File picked = new File(a.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 1000 by 800 PNG; the screen scales it to 512 wide and keeps the ratio: 800 × 512 /
            // 1000 = 409.6, which rounds to 410.
            Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Handed in directly as a picker result with request code 0 and the file's URI.
        a.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        TestApi.idleUntil(() -> a.imageFile != null);
        Bitmap resized = BitmapFactory.decodeFile(a.imageFile.getPath());
        assertEquals(512, resized.getWidth());
        assertEquals(410, resized.getHeight());
        a.getSaveButton().performClick();
        // imageFile is cleared once the upload is done, so this waits for the save to finish.
        TestApi.idleUntil(() -> a.imageFile == null);
        JSONObject user = TestApi.server().users.get(CARA);
        assertTrue(user.has("profileImageData"));
        // The stored image value is the one the server saved for the profile, not the local file
        // path.
        assertEquals(user.optString("profileImage"), prefs.getString("PREF_KEY_CURRENT_USER_PROFILE_IMAGE", ""));
    }

    @Test
    public void pickersWriteTheirFields() {
        a.getDobInput().performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so 4 is May and the field shows 1990-05-17.
        date.updateDate(1990, 4, 17);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1990-05-17", a.getDobInput().getText().toString());

        a.getCountryInput().performClick();
        Dialog countries = ShadowDialog.getLatestDialog();
        RecyclerView list = countries.findViewById(ResIds.countries_list);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // There is one row per ISO country code; the row bound at France's index is clicked as a
        // tap on that country would be.
        assertEquals(Locale.getISOCountries().length, adapter.getItemCount());
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, Arrays.asList(Locale.getISOCountries()).indexOf("FR"));
        row.itemView.performClick();
        assertEquals("France", a.getCountryInput().getText().toString());
        // Both the display name and the ISO code are kept, and the dialog closes on selection.
        assertEquals("FR", a.countryIso);
        assertFalse(countries.isShowing());

        a.getGenderInput().performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The camera option closes the sheet and starts an image capture for a result.
        sheet.findViewById(ResIds.camera_option).performClick();
        assertFalse(sheet.isShowing());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void logoutClearsSessionAndProfile() {
        // Selecting item id 2 and confirming the dialog that follows clears the session key and
        // the stored profile and finishes the screen.
        a.onOptionsItemSelected(new RoboMenuItem(2));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(SessionManager.getSessionKey(a));
        assertFalse(prefs.contains("PREF_KEY_CURRENT_USER_FIRST_NAME"));
        assertTrue(a.isFinishing());
    }
}
