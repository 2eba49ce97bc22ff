package android.wl.paidlib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The TextView the screens' layouts use for their messages. */
public class MyTextView extends TextView {
    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
