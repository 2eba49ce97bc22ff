package ui;

import android.content.DialogInterface;

/**
 * "No" in HomeActivity's "Offline Data" dialog: closes it.
 */
public class NoClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
