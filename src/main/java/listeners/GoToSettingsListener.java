/*
 * A dialog button handler that opens the system's application details screen for this app.
 */
package listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Opens the app's page in the system settings (to grant a permission). */
public class GoToSettingsListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    public GoToSettingsListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The package: Uri built from getPackageName() selects this app's page. The clicked button
        // (which) is ignored, so any button this listener is attached to does the same.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
