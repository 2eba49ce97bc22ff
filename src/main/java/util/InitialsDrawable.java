/*
 * Drawable that draws directly from the AvatarView's fillPaint, textPaint and initials on every
 * call, so any change to them shows on the next draw. Alpha and colour filter calls change those
 * same paints, which the view also holds.
 */
package util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.wl.paidlib.helper.AvatarView;

/** AvatarView's placeholder: its initials on a circle filled with the view's fill paint. */
public class InitialsDrawable extends Drawable {
    private final AvatarView avatar;

    public InitialsDrawable(AvatarView avatar) {
        this.avatar = avatar;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The radius is half the shorter side, so wide bounds get a centred circle, not an oval.
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), Math.min(bounds.width(), bounds.height()) / 2f, avatar.fillPaint);
        float textWidth = avatar.textPaint.measureText(avatar.initials);
        // Ascent is negative and descent positive, so subtracting half their sum centres the text
        // vertically; with ascent -30 and descent 8 the baseline sits 11 below the centre.
        float baseline = bounds.exactCenterY() - (avatar.textPaint.descent() + avatar.textPaint.ascent()) / 2;
        canvas.drawText(avatar.initials, bounds.exactCenterX() - textWidth / 2, baseline, avatar.textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        avatar.fillPaint.setAlpha(alpha);
        avatar.textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the circle's paint takes the filter, so the initials keep their colour.
        avatar.fillPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
