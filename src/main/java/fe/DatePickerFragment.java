/*
 * The dialog opens on today's date. A chosen date writes the year and month into the hosting
 * AllIssuesActivity, resets its paging, list and views, and starts a new load.
 */
package fe;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.wl.paidlib.activity.AllIssuesActivity;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/** The month picker of AllIssuesActivity: the chosen year and month reload its issues from page one. */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        // requireActivity throws if the fragment is not attached. The host must be an
        // AllIssuesActivity, because onDateSet casts it to that class.
        return new DatePickerDialog(requireActivity(), this, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        AllIssuesActivity activity = (AllIssuesActivity) requireActivity();
        activity.year = year;
        // DatePicker months are zero-based, so choosing March (2) stores 3.
        activity.month = month + 1;
        activity.pager.page = 1;
        // The list is cleared and the adapter is notified before loading, so the grid drops the
        // old month's issues instead of mixing them with the new ones.
        activity.issues.clear();
        activity.hasData = false;
        if (activity.issueAdapter != null) {
            activity.issueAdapter.notifyDataSetChanged();
        }
        activity.emptyView.setVisibility(View.GONE);
        AllIssuesActivity.gridView.setVisibility(View.VISIBLE);
        AllIssuesActivity.progressView.setVisibility(View.VISIBLE);
        activity.loadIssues();
    }
}
