/*
 * Drives AllIssuesActivity against the local API server that TestApi starts. Each test opens the
 * activity for a title id, then waits on the main looper until the issues arrive. The first test
 * scrolls the grid to request a second page and then filters by month through the date picker
 * fragment. The second test opens a title id the server has no issues for and checks the empty
 * view. Picasso's content provider is registered before each build so that cover loading has its
 * provider.
 */
package android.wl.paidlib.activity;

import static org.junit.Assert.*;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.wl.paidlib.TestApi;

import androidx.fragment.app.DialogFragment;

import com.squareup.picasso.PicassoProvider;

import model.IssueSummary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A phone of 411 × 891 dp, where a page of 20 issues fills more than a screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AllIssuesActivityTest {

    @Before
    public void setUp() {
        TestApi.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * setup() returns after onResume, while the issue request may still be in flight, so every
     * caller waits with TestApi.idleUntil before asserting.
     */
    private static AllIssuesActivity open(String titleId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllIssuesActivity.class)
                .putExtra("title_id", titleId).putExtra("title_name", "Daily News");
        return Robolectric.buildActivity(AllIssuesActivity.class, intent).setup().get();
    }

    @Test
    public void pagesThroughIssuesAndFiltersByMonth() {
        AllIssuesActivity a = open("101");
        // A first page holds 20 issues, and hasMore is true because the server has 25 for this
        // title: 20 on page one and 5 on page two.
        TestApi.idleUntil(() -> a.issues.size() == 20);
        assertTrue(a.pager.hasMore);
        // gridView is read through the class rather than the instance, so it is whichever grid the
        // activity last stored there.
        assertEquals(20, AllIssuesActivity.gridView.getAdapter().getCount());
        AllIssuesActivity.gridView.setSelection(19); // the grid scrolled to its last issue loads page 2
        // 20 from page one plus 5 from page two makes 25, so this wait ends only once the second
        // page has been appended.
        TestApi.idleUntil(() -> a.issues.size() == 25);

        a.showDatePickerDialog(null);
        TestApi.idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag("datePicker") != null);
        DialogFragment picker = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("datePicker");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        // DatePickerDialog months are zero-based, so month 1 is February, and only issues dated
        // 2024-02 should remain.
        dialog.updateDate(2024, 1, 10);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A non-empty list shorter than 12 tells the filtered result apart from the earlier 25
        // issues and from the moment the list is cleared before the reload.
        TestApi.idleUntil(() -> !a.issues.isEmpty() && a.issues.size() < 12);
        assertEquals(8, a.issues.size());
        for (Object issue : a.issues) {
            assertTrue(((IssueSummary) issue).date.startsWith("2024-02"));
        }
    }

    @Test
    public void unknownTitleShowsNoData() {
        AllIssuesActivity a = open("999");
        // Title 999 has no issues on the server, so the activity shows its empty text and hides
        // the grid.
        TestApi.idleUntil(() -> a.emptyView.getVisibility() == View.VISIBLE);
        assertEquals("No data", a.emptyView.getText().toString());
        assertEquals(View.GONE, AllIssuesActivity.gridView.getVisibility());
    }
}
