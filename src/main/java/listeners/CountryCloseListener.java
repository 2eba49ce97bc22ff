/*
 * Adds nothing to CloseDialogListener: a click dismisses the given dialog.
 */
package listeners;

import android.app.Dialog;

/** Closes the countries dialog. */
public class CountryCloseListener extends CloseDialogListener {
    public CountryCloseListener(Dialog dialog) {
        super(dialog);
    }
}
