package listeners;

import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.wl.paidlib.activity.SsoProfileActivity;

/** "Camera" of the photo sheet: takes a picture, which returns as inline data (request code 0). */
public class CameraOptionListener implements View.OnClickListener {
    private final SsoProfileActivity activity;
    private final Dialog dialog;

    public CameraOptionListener(SsoProfileActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 0);
    }
}
