/*
 * Picasso transformation that paints the image through a clamped shader as a circle on a square
 * bitmap, centred on the image's middle; the context argument is not kept.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/** Crops the image to a circle. */
public class AvatarTransform implements Transformation {
    public AvatarTransform(Context context) {
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // The diameter is the shorter side, so a 300×200 image gives a 200×200 result.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix centre = new Matrix();
        // Moves the image so its centre meets the square's centre; for 300×200, x shifts by -50
        // and y by 0.
        centre.setTranslate((size - source.getWidth()) / 2f, (size - source.getHeight()) / 2f);
        shader.setLocalMatrix(centre);
        paint.setShader(shader);
        new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // Picasso expects the source to be recycled when a different bitmap is returned.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // Picasso uses this key in its cache key, and every instance returns the same one.
        return "avatar";
    }
}
