package icons;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The icon font (assets/fonts/icons.ttf) and its glyphs. A text names an icon as a token such as
 * "{fa_star}"; convertIconText replaces each token by the icon's glyph.
 */
public class IconFontHelper {
    public static final String FONT_PATH = "fonts/icons.ttf";

    private static final Pattern TOKEN = Pattern.compile("\\{(fa_[a-z_]+)\\}");
    private static Typeface typeface;

    /** The icons callers use, each with its glyph in the icon font. */
    public enum Icon {
        fa_bars('\u2630'),
        fa_clipboard('\u270E'),
        fa_cloud_download('\u2601'),
        fa_remove('\u2716'),
        fa_share('\u27A6'),
        fa_sign_out('\u21E5'),
        fa_star('\u2605'),
        fa_trash('\u2612'),
        fa_user('\u263A');

        public final char character;

        Icon(char character) {
            this.character = character;
        }
    }

    public static synchronized Typeface getTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), FONT_PATH);
        }
        return typeface;
    }

    /** Gives the view the icon font and turns the icon tokens of its texts into glyphs. */
    public static void setup(TextView view) {
        view.setTypeface(getTypeface(view.getContext()));
        if (view instanceof ToggleButton) {
            ToggleButton toggle = (ToggleButton) view;
            toggle.setTextOn(toggle.getTextOn());
            toggle.setTextOff(toggle.getTextOff());
        }
        view.setText(convertIconText(view.getText()));
    }

    /** The text with each "{fa_name}" token of a known icon replaced by its glyph; null stays null. */
    public static CharSequence convertIconText(CharSequence text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = TOKEN.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String glyph = matcher.group();
            for (Icon icon : Icon.values()) {
                if (icon.name().equals(matcher.group(1))) {
                    glyph = String.valueOf(icon.character);
                }
            }
            matcher.appendReplacement(result, Matcher.quoteReplacement(glyph));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
