package image;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

/** Prepares a cover view before its image loads: a grey placeholder, scaled to fit. */
public class ImageHelper {

    public ImageHelper(ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageDrawable(new ColorDrawable(Color.LTGRAY));
    }
}
