/*
 * Inflates IconToggleButton as a layout tag would and checks that it uses the typeface from
 * IconFontHelper and replaces "{fa_...}" tokens in its on and off text with glyphs. The conversion
 * also applies to text set after inflation, and it leaves unknown tokens as written.
 */
package icons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.IconToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IconToggleButtonTest {

    @Test
    public void showsTheIconGlyphsOfItsOnAndOffText() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textOn, "{fa_star} Saved")
                .addAttribute(android.R.attr.textOff, "{fa_bars}")
                .build();

        // As a layout's <IconToggleButton> tag is inflated: the android.widget. prefix and (Context, AttributeSet).
        IconToggleButton button = (IconToggleButton) LayoutInflater.from(context).createView("IconToggleButton", "android.widget.", attrs);

        // assertSame needs the helper to return the same Typeface object on each call, not a new
        // one.
        assertSame(IconFontHelper.getTypeface(context), button.getTypeface());
        // Unchecked, the button shows its converted off text.
        assertEquals("\u2630", button.getText().toString());
        button.setChecked(true);
        assertEquals("\u2605 Saved", button.getText().toString());
        button.setTextOff("{fa_unknown} {fa_trash}");
        // Only the known token is replaced; "{fa_unknown}" stays as written.
        assertEquals("{fa_unknown} \u2612", button.getTextOff().toString());
    }
}
