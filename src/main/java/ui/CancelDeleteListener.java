/*
 * Dismisses the dialog its button belongs to and leaves every record and list as they were.
 */
package ui;

import android.content.DialogInterface;

/** "Cancel": closes the dialog. */
public class CancelDeleteListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
