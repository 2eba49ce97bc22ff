package android.wl.paidlib.activity;

import android.graphics.Color;

/** Theme colours the screens read before a theme is applied. */
public class ThemeColors {
    public static int background = Color.WHITE;
}
