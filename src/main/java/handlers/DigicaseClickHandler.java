package handlers;

import android.wl.paidlib.activity.TitleDescriptionActivity;

import model.DigicaseItem;
import util.AppUtils;

/**
 * A tapped digicase: logged in, the page's access check runs for its volume and then opens it or
 * buys it (PurchasedVolumesListener); a plan (no volume) is bought; logged out, the login comes first.
 */
public class DigicaseClickHandler {
    private final TitleDescriptionActivity activity;

    public DigicaseClickHandler(TitleDescriptionActivity activity) {
        this.activity = activity;
    }

    public void onDigicaseClick(DigicaseItem item) {
        activity.setCurrentVolume(item);
        activity.setSubscriptionId(item.subscriptionId);
        if (item.volumeId != null) {
            activity.setVolumeId(item.volumeId);
        }
        if (!AppUtils.isValid(activity.getSessionKey())) {
            activity.openLogin();
        } else if (item.volumeId != null) {
            activity.setReloading(true);
            activity.loadVolumes(true);
        } else {
            activity.submitPurchase();
        }
    }
}
