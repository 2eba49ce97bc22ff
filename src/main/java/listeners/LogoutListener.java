package listeners;

import android.content.DialogInterface;
import android.wl.paidlib.activity.SsoProfileActivity;

import model.SessionManager;
import reader.LibraryClient;

/** "Yes" of the logout dialog: forgets the session and the stored profile and closes the screen. */
public class LogoutListener implements DialogInterface.OnClickListener {
    private final SsoProfileActivity activity;

    public LogoutListener(SsoProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LibraryClient.getInstance().clearSession(activity);
        SessionManager.logout(activity);
        activity.finish();
    }
}
