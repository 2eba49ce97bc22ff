package handlers;

import android.view.View;
import android.wl.paidlib.activity.TitleDescriptionActivity;

import util.AppUtils;

/** Buy this issue: the single-issue plan (1), after a login when there is no session. */
public class SecondButtonClickListener implements View.OnClickListener {
    private final TitleDescriptionActivity activity;

    public SecondButtonClickListener(TitleDescriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setSubscriptionId(1);
        if (AppUtils.isValid(activity.getSessionKey())) {
            activity.submitPurchase();
        } else {
            activity.openLogin();
        }
    }
}
