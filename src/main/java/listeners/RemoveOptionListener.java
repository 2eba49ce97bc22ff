package listeners;

import android.app.Dialog;
import android.view.View;
import android.wl.paidlib.activity.SsoProfileActivity;

import res.DrawableIds;

/** "Remove" of the photo sheet: drops the picture picked but not yet saved and shows the default one. */
public class RemoveOptionListener implements View.OnClickListener {
    private final SsoProfileActivity activity;
    private final Dialog dialog;

    public RemoveOptionListener(SsoProfileActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.selectedBitmap = null;
        activity.imageFile = null;
        activity.getProfileImageView().setImageResource(DrawableIds.paid__default_person);
    }
}
