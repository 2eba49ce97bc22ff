package listeners;

import android.wl.paidlib.activity.SsoProfileActivity;

import org.json.JSONObject;

import prefs.PreferenceStore;
import util.AppUtils;

/**
 * The outcome of a profile image upload. The answer is {"status": true, "message": ...,
 * "profile_image": url}; the url becomes the stored profile image.
 */
public class ImageUploadHandler {
    private final SsoProfileActivity activity;

    public ImageUploadHandler(SsoProfileActivity activity) {
        this.activity = activity;
    }

    public void onUploaded(JSONObject response) {
        activity.getLoadingDialogBuilder().dismiss();
        new PreferenceStore(activity).sharedPreferences.edit()
                .putString("PREF_KEY_CURRENT_USER_PROFILE_IMAGE", response.optString("profile_image")).apply();
        activity.selectedBitmap = null;
        activity.imageFile = null;
        AppUtils.showMessage(activity, response.optString("message"));
        activity.populateFields();
    }

    public void onFailed(String message) {
        activity.getLoadingDialogBuilder().dismiss();
        AppUtils.showMessage(activity, message);
    }
}
