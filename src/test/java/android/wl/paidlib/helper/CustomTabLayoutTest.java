/*
 * Checks that CustomTabLayout with three tabs, measured 900 px wide, gives its tab strip the same
 * height and the same tab positions and widths as a plain TabLayout, and that selecting a tab
 * marks its view selected. Both layouts are built in the app theme, since Material's TabLayout
 * checks its theme.
 */
package android.wl.paidlib.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.wl.paidlib.R;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomTabLayoutTest {

    @Test
    public void laysOutTabsAsTabLayoutDoes() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        ViewGroup plain = (ViewGroup) withTabs(new TabLayout(context)).getChildAt(0);
        CustomTabLayout custom = withTabs(new CustomTabLayout(context, null));
        ViewGroup strip = (ViewGroup) custom.getChildAt(0);

        assertEquals(3, strip.getChildCount());
        assertEquals(plain.getMeasuredHeight(), strip.getMeasuredHeight());
        for (int i = 0; i < 3; i++) {
            assertEquals(plain.getChildAt(i).getLeft(), strip.getChildAt(i).getLeft());
            assertEquals(plain.getChildAt(i).getWidth(), strip.getChildAt(i).getWidth());
        }
        // A positive left edge for the second tab shows the tabs are really spread out, so the
        // equality checks above are not all comparing zeros.
        assertTrue(strip.getChildAt(1).getLeft() > 0);
        custom.getTabAt(2).select();
        assertTrue(strip.getChildAt(2).isSelected());
    }

    /**
     * Adds the same three tabs, measures at exactly 900 px wide and at most 300 px high, then lays
     * out at the measured height.
     */
    private static <T extends TabLayout> T withTabs(T tabs) {
        for (String text : new String[] {"Today", "Magazines", "Archive"}) {
            tabs.addTab(tabs.newTab().setText(text));
        }
        tabs.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
        tabs.layout(0, 0, 900, tabs.getMeasuredHeight());
        return tabs;
    }
}
