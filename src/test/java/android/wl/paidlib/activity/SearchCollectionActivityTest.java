/*
 * Checks search within publisher 7, reached either through ConfigActivity with a search_query
 * extra or through a search broadcast handled by MyBroadcastReceiver. Both start
 * SearchCollectionActivity with the query and the matching issues as a serializable list. That
 * intent is then used to build the results screen, whose title, rows of two cells and cell clicks
 * are checked. ConfigActivityTest's launch and next helpers start the search and read the
 * resulting intent.
 */
package android.wl.paidlib.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import android.wl.paidlib.TestApi;
import android.wl.paidlib.utility.MyBroadcastReceiver;

import com.squareup.picasso.PicassoProvider;

import config.AppConfig;
import constants.BroadcastActions;
import res.ResIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Search results of publisher 7 ("Daily News Kids" has 3 issues), also reached through ConfigActivity's search_query. */
@RunWith(RobolectricTestRunner.class)
public class SearchCollectionActivityTest {

    @Before
    public void setUp() {
        TestApi.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    private static Intent searchFromHost(String query) {
        // The permission is granted, so ConfigActivity goes straight to the search without a
        // prompt.
        ConfigActivityTest.launch(true, "package_name", "com.example.dailynews", "search_query", query);
        return ConfigActivityTest.next();
    }

    private static ViewGroup rows(SearchCollectionActivity a) {
        // Takes the last child of rootLayout and returns its first child, the layout that holds
        // the header and the result rows.
        return (ViewGroup) ((ViewGroup) a.rootLayout.getChildAt(a.rootLayout.getChildCount() - 1)).getChildAt(0);
    }

    @Test
    public void hostSearchQueryOpensThePublishersMatchingIssues() {
        Intent results = searchFromHost("kids");
        assertEquals(SearchCollectionActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("kids", results.getStringExtra("search_query"));
        assertEquals(3, ((List<?>) results.getSerializableExtra("all_issues_list")).size());
    }

    @Test
    public void resultsShowInRowsOfTwoAndOpenTheVolumePage() {
        // Searching for "Kids" also yields three issues, the same count that "kids" gave above.
        SearchCollectionActivity a = Robolectric.buildActivity(SearchCollectionActivity.class, searchFromHost("Kids")).setup().get();
        assertEquals("Kids", a.getSupportActionBar().getTitle().toString());
        ViewGroup rows = rows(a);
        // Three issues fill a row of two and a row of one, plus the header.
        assertEquals(3, rows.getChildCount()); // the header, a row of two, a row of one
        // The second cell of the first result row shows issue 1, and clicking it starts the volume
        // with that issue's id.
        ViewGroup cell = (ViewGroup) ((ViewGroup) rows.getChildAt(1)).getChildAt(1);
        assertEquals(a.issues.get(1).title, ((TextView) cell.findViewById(ResIds.issue_title)).getText().toString());
        cell.performClick();
        assertEquals(a.issues.get(1).id, shadowOf(a).getNextStartedActivity().getStringExtra("volume_id"));
        ((ViewGroup) rows.getChildAt(2)).getChildAt(0).findViewById(ResIds.buy_button).performClick();
        // The buy button in the last row opens issue 2, the third and only remaining issue.
        assertEquals(a.issues.get(2).id, shadowOf(a).getNextStartedActivity().getStringExtra("volume_id"));

        SearchCollectionActivity none = Robolectric.buildActivity(SearchCollectionActivity.class, searchFromHost("no such issue")).setup().get();
        // A query with no matches leaves only the header.
        assertEquals(1, rows(none).getChildCount());
    }

    @Test
    public void searchBroadcastStartsTheSameSearchOtherActionsAreIgnored() {
        // The receiver reads the context and publisher id from AppConfig, which this test sets
        // directly instead of running ConfigActivity.
        AppConfig.getInstance().appContext = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().publisherId = "7";
        // A broadcast with a different action starts no search, so the single start read below is
        // the weekend search.
        new MyBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("other").putExtra("search_query", "Kids"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BroadcastActions.SEARCH).putExtra("search_query", "weekend"));
        Intent results = ConfigActivityTest.next();
        assertEquals("weekend", results.getStringExtra("search_query"));
        // Six of publisher 7's issues match "weekend".
        assertEquals(6, ((List<?>) results.getSerializableExtra("all_issues_list")).size());
    }
}
