/*
 * Tests AvatarView. A full name gives an InitialsDrawable that draws the first and last initials
 * on a circle in the view's fill colour, and a blank name gives the placeholder drawable. A file
 * path loads through Picasso and later replaces the initials, while a reused view whose URL is
 * cleared keeps its initials. A border is drawn over an image that fills the measured view. The
 * class runs in LEGACY graphics so ShadowCanvas records draw calls; the last test switches to
 * NATIVE to read real pixels.
 */
package android.wl.paidlib.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.wl.paidlib.TestApi;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import res.Dimens;
import res.DrawableIds;
import util.InitialsDrawable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AvatarViewTest {

    private static AvatarView newAvatar() {
        return new AvatarView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
    }

    @Test
    public void showsTheInitialsOfAFullNameOnAFilledCircle() {
        AvatarView avatar = newAvatar();
        // "Asha Maya Rao" gives "AR": the first letters of the first and last words, with the
        // middle name dropped.
        avatar.setUserFullName("Asha Maya Rao");

        Drawable drawable = avatar.getDrawable();
        assertTrue(drawable instanceof InitialsDrawable);
        Canvas canvas = new Canvas(Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888));
        drawable.setBounds(0, 0, 120, 80);
        drawable.draw(canvas);

        ShadowCanvas drawn = shadowOf(canvas);
        // Bounds of 120 x 80 give a radius of 40, half of the shorter side.
        assertEquals(40f, drawn.getDrawnCircle(0).radius, 0.01f);
        assertEquals(avatar.fillPaint.getColor(), drawn.getDrawnCircle(0).paint.getColor());
        assertEquals("AR", drawn.getDrawnTextEvent(0).text);
    }

    @Test
    public void showsThePlaceholderDrawableForAnEmptyName() {
        AvatarView avatar = newAvatar();
        // A name of only a space counts as empty, so the placeholder resource is used instead of
        // initials.
        avatar.setUserFullName(" ");

        assertEquals(DrawableIds.avatarPlaceholder, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void loadsAFilePathThroughPicasso() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        File photo = File.createTempFile("avatar", ".png");
        photo.deleteOnExit();
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", photo);
        AvatarView avatar = newAvatar();
        avatar.setUserFullName("Ravi Kumar");

        avatar.setUserAvatarUrl(photo.getPath());

        // Right after the URL is set, the view still shows initials because Picasso loads the file
        // asynchronously.
        assertTrue(avatar.getDrawable() instanceof InitialsDrawable);
        // A second view starts loading the same file, then has its URL cleared as if reused for a
        // user without a photo; its late result must not replace the initials.
        AvatarView recycled = newAvatar();
        recycled.setUserFullName("Ravi Kumar");
        recycled.setUserAvatarUrl(photo.getPath());
        recycled.setUserAvatarUrl(null); // the next user has no photo
        // Once the first view shows the bitmap, the shared file load has finished; the extra 500
        // ms gives any late delivery to the reused view time to happen before it is checked.
        TestApi.idleUntil(() -> avatar.getDrawable() instanceof BitmapDrawable);
        long settled = System.currentTimeMillis() + 500;
        TestApi.idleUntil(() -> System.currentTimeMillis() > settled);
        assertTrue(recycled.getDrawable() instanceof InitialsDrawable);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawsTheBorderOverAnImageThatFillsTheMeasuredView() {
        AvatarView avatar = newAvatar();
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        avatar.setImageBitmap(photo);
        // AT_MOST 400 is the spec a wrap_content parent passes; after a 64 x 64 layout, bounds
        // must cover the whole view.
        int wrapContent = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST);
        avatar.measure(wrapContent, wrapContent);
        avatar.layout(0, 0, 64, 64);
        assertEquals(new RectF(0, 0, 64, 64), avatar.bounds);

        Bitmap screen = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        avatar.draw(new Canvas(screen));
        // The pixel one border width below the top centre is expected in the border colour, while
        // the centre keeps the red photo, so the border is drawn over the image.
        int border = (int) avatar.getResources().getDimension(Dimens.avatarBorderWidth);
        assertEquals(avatar.borderPaint.getColor(), screen.getPixel(32, border));
        assertEquals(Color.RED, screen.getPixel(32, 32));
    }
}
