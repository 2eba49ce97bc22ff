/*
 * Renders one glyph of the icon font into a square ARGB bitmap sized from the screen density and
 * wraps it as a BitmapDrawable. The colour starts as white and can be changed through the
 * chainable color() before build().
 */
package icons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** Draws one icon-font glyph, in a colour, as a 24 dp square Drawable (e.g. a menu icon). */
public class IconDrawableBuilder {
    private final Context context;
    private final IconFontHelper.Icon icon;
    private int color = Color.WHITE;

    public IconDrawableBuilder(Context context, IconFontHelper.Icon icon) {
        this.context = context;
        this.icon = icon;
    }

    public IconDrawableBuilder color(int color) {
        this.color = color;
        return this;
    }

    public Drawable build() {
        // 24 dp in pixels: density 2.0 gives 48 px, and density 1.5 gives 36.
        int size = Math.round(24 * context.getResources().getDisplayMetrics().density);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(IconFontHelper.getTypeface(context));
        paint.setColor(color);
        // The glyph gets 85% of the square, leaving a small margin.
        paint.setTextSize(size * 0.85f);
        // With CENTER alignment, the x passed to drawText is the glyph's horizontal middle.
        paint.setTextAlign(Paint.Align.CENTER);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // ascent is negative and descent positive, so this puts the text's vertical middle on the
        // square's centre. For size 48, ascent -30 and descent 8, the baseline is 24 + 11 = 35.
        float baseline = size / 2f - (paint.descent() + paint.ascent()) / 2;
        new Canvas(bitmap).drawText(String.valueOf(icon.character), size / 2f, baseline, paint);
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
