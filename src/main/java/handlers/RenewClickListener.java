package handlers;

import android.wl.paidlib.activity.TitleDescriptionActivity;

/** Renew an ending subscription: the same plans as Subscribe. */
public class RenewClickListener extends SubscribeClickListener {
    public RenewClickListener(TitleDescriptionActivity activity) {
        super(activity);
    }
}
