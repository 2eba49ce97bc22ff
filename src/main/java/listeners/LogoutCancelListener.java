/*
 * Dismisses the logout dialog without touching the session, so the user stays logged in.
 */
package listeners;

import android.content.DialogInterface;

/** "No" of the logout dialog. */
public class LogoutCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
