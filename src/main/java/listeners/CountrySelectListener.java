package listeners;

import android.app.Dialog;
import android.wl.paidlib.activity.SsoProfileActivity;

/** A country picked in the countries dialog: shown in the country field, its ISO code kept in countryIso. */
public class CountrySelectListener {
    private final SsoProfileActivity activity;
    private final Dialog dialog;

    public CountrySelectListener(SsoProfileActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onCountrySelected(String iso, String name) {
        activity.getCountryInput().setText(name);
        activity.countryIso = iso;
        dialog.dismiss();
    }
}
