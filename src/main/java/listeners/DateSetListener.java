/*
 * Fills the profile's date-of-birth field from the date chosen in the picker.
 */
package listeners;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.wl.paidlib.activity.SsoProfileActivity;

import java.util.Locale;

/** Writes the picked date of birth as yyyy-MM-dd. */
public class DateSetListener implements DatePickerDialog.OnDateSetListener {
    private final SsoProfileActivity activity;

    public DateSetListener(SsoProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker months run 0 to 11, hence month + 1. Locale.US keeps ASCII digits, so year
        // 1990, month 0, day 5 becomes 1990-01-05.
        activity.getDobInput().setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
    }
}
