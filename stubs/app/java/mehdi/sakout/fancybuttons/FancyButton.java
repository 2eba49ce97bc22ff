/*
 * Stand-in for mehdi.sakout.fancybuttons.FancyButton (the FancyButtons library, not served here):
 * a button drawn as a rounded rectangle with a border, filled with the focus colour while pressed
 * or focused. Only the members the app calls.
 */
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class FancyButton extends AppCompatButton {
    private int radius;
    private int borderWidth;
    private int borderColor = Color.TRANSPARENT;
    private int backgroundColor = Color.parseColor("#000000");
    private int focusColor = Color.parseColor("#5577bd");

    /**
     * Unlike the library's FancyButton, which reads its own styling attributes from attrs, this
     * stub passes attrs only to the button, so the rounded background appears only after one of
     * the setters below runs.
     */
    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        redraw();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        redraw();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        redraw();
    }

    public void setFocusBackgroundColor(int color) {
        focusColor = color;
        redraw();
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        redraw();
    }

    private GradientDrawable shape(int fill) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(radius);
        shape.setColor(fill);
        shape.setStroke(borderWidth, borderColor);
        return shape;
    }

    private void redraw() {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, shape(focusColor));
        states.addState(new int[] {android.R.attr.state_focused}, shape(focusColor));
        states.addState(new int[] {}, shape(backgroundColor));
        setBackground(states);
    }
}
