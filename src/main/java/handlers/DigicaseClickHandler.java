package handlers;

import android.wl.paidlib.activity.TitleDescriptionActivity;

import model.DigicaseItem;
import util.AppUtils;

/** A tapped digicase: with access its issue opens, otherwise it is bought (after a login if needed). */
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
        if (activity.getHasDigicaseAccess() && item.volumeId != null) {
            activity.openReader();
        } else if (AppUtils.isValid(activity.getSessionKey())) {
            activity.submitPurchase();
        } else {
            activity.openLogin();
        }
    }
}
