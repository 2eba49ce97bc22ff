package handlers;

import android.view.View;
import android.wl.paidlib.activity.TitleDescriptionActivity;

import util.AppUtils;

/** Subscribe: shows the plans, after a login when there is no session. */
public class SubscribeClickListener implements View.OnClickListener {
    private final TitleDescriptionActivity activity;

    public SubscribeClickListener(TitleDescriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isValid(activity.getSessionKey())) {
            activity.showPlanButtons();
        } else {
            activity.openLogin();
        }
    }
}
