package util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.IOException;

/** Lays the image over the background image (a drawable resource), so its transparent parts show it. */
public class ImageTransform implements Transformation {
    private final Picasso picasso;
    private final int backgroundRes;

    public ImageTransform(Picasso picasso, int backgroundRes) {
        this.picasso = picasso;
        this.backgroundRes = backgroundRes;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap background;
        try {
            // Transformations run on Picasso's worker thread, where a synchronous load is allowed.
            background = picasso.load(backgroundRes).resize(source.getWidth(), source.getHeight()).get();
        } catch (IOException e) {
            return source;
        }
        if (background == null) {
            return source;
        }
        Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(source, 0, 0, null);
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "background(" + backgroundRes + ")";
    }
}
