package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.wl.paidlib.activity.SsoProfileActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales a picked image down and writes it as a JPEG. Arguments: source path, destination
 * directory, "true" to keep the aspect ratio (else square), the largest side in pixels. The file
 * becomes the screen's imageFile (uploaded on save) and is shown as the profile image.
 */
public class ImageResizeTask extends AsyncTask<String, Void, File> {
    private final SsoProfileActivity activity;

    public ImageResizeTask(SsoProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    protected File doInBackground(String... args) {
        Bitmap source = BitmapFactory.decodeFile(args[0]);
        if (source == null) {
            return null;
        }
        int max = Integer.parseInt(args[3]);
        float scale = Math.min(1f, (float) max / Math.max(source.getWidth(), source.getHeight()));
        int width = Math.round(source.getWidth() * scale);
        int height = Boolean.parseBoolean(args[2]) ? Math.round(source.getHeight() * scale) : width;
        Bitmap resized = Bitmap.createScaledBitmap(source, width, height, true);
        File file = new File(args[1], "profile_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            resized.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        activity.imageFile = file;
        if (file == null) {
            AppUtils.showMessage(activity, "Invalid Image");
        } else {
            activity.loadProfileImage(activity.getProfileImageView(), file.getAbsolutePath());
        }
    }
}
