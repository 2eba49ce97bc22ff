/*
 * Toggle button whose on and off labels always pass through IconFontHelper.convertIconText when
 * set, with IconFontHelper.setup applied at construction except in the layout editor.
 */
package android.widget;

import android.content.Context;
import android.util.AttributeSet;

import icons.IconFontHelper;

public class IconToggleButton extends ToggleButton {
	public IconToggleButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.buttonStyleToggle);
	}

	public IconToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFont();
	}

	private void applyFont() {
		// In the layout editor the helper setup is skipped, but both labels are set again so they
		// still go through the conversion overrides below.
		if (!isInEditMode()) {
			IconFontHelper.setup(this);
		} else {
			setTextOn(getTextOn());
			setTextOff(getTextOff());
		}
	}

	@Override
	public void setTextOff(CharSequence text) {
		super.setTextOff(IconFontHelper.convertIconText(text));
	}

	@Override
	public void setTextOn(CharSequence text) {
		super.setTextOn(IconFontHelper.convertIconText(text));
	}
}
