package handlers;

import android.view.View;
import android.wl.paidlib.activity.TitleDescriptionActivity;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * The server's access answer for the volume ({"access", "expiring"}): Read or Preview, the plans
 * when there is no access, Renew when a subscription is about to end. Right after a login or a
 * tapped digicase (isReloading) an allowed volume opens at once, and a tapped one without access is bought.
 */
public class PurchasedVolumesListener implements Response.Listener<JSONObject> {
    private final TitleDescriptionActivity activity;

    /** showLoader: whether the check was started with the loader shown (after a login). */
    public PurchasedVolumesListener(TitleDescriptionActivity activity, boolean showLoader) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        boolean access = response.optBoolean("access");
        activity.getLoadingBar().setVisibility(View.GONE);
        activity.getPurchaseLayout().setVisibility(View.VISIBLE);
        activity.setHasDigicaseAccess(access);
        TitleDescriptionActivity.Companion.setSharedDigicaseAccess(access);
        activity.setPreviewMode(!access);
        activity.getReadButton().setText(access ? "Read" : "Preview");
        activity.getRenewButton().setVisibility(access && response.optBoolean("expiring") ? View.VISIBLE : View.GONE);
        if (access) {
            activity.getPlanLayout().setVisibility(View.GONE);
        } else if (!activity.isFree()) {
            activity.showPlanButtons();
        }
        activity.loadRenewList();
        if (activity.isReloading()) {
            activity.setReloading(false);
            if (access) {
                activity.openReader();
            } else if (activity.getCurrentVolume() != null) {
                activity.submitPurchase();
            }
        }
    }
}
