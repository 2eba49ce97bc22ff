package listeners;

import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.wl.paidlib.activity.SsoProfileActivity;

/** "Gallery" of the photo sheet: picks an image, which returns as a Uri (request code 0). */
public class GalleryOptionListener implements View.OnClickListener {
    private final SsoProfileActivity activity;
    private final Dialog dialog;

    public GalleryOptionListener(SsoProfileActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 0);
    }
}
