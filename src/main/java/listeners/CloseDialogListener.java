/*
 * Dismisses the dialog given at construction on click; CountryCloseListener reuses it unchanged.
 */
package listeners;

import android.app.Dialog;
import android.view.View;

/** Closes the dialog. */
public class CloseDialogListener implements View.OnClickListener {
    private final Dialog dialog;

    public CloseDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
