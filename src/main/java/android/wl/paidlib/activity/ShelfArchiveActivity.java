package android.wl.paidlib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.wl.paidlib.views.MyTextView;

import androidx.viewpager.widget.ViewPager;

import archive.ArchiveErrorListener;
import archive.ArchiveLoader;
import archive.ArchiveRequest;
import archive.ArchiveSuccessListener;

import callbacks.ResponseListener;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import content.DataHelper;

import res.LayoutIds;
import res.MenuIds;
import res.ResIds;

import handlers.ArchiveParseTask;

import java.util.ArrayList;

import model.SessionManager;

import network.CollectionListener;
import network.CollectionRequest;
import network.VolleyHelper;

import org.json.JSONException;
import org.json.JSONObject;

import retry.RequestRetryPolicy;

import config.AppConfig;
import config.AppPrefs;

import shelves.AudioSection;
import shelves.AudioShelf;
import shelves.BookSection;
import shelves.BookShelf;
import shelves.MagazineSection;
import shelves.MagazineShelf;
import shelves.MiniRackShelf;
import shelves.NewspaperSection;
import shelves.NewspaperShelf;

import base.BaseActivity;

import util.AppUtils;

/**
 * onResume requests the archived newspaper list each time the screen returns. onArchiveListLoaded
 * then stores that list and requests publisher details. Those details come back through
 * onJsonResponse and are parsed by ArchiveParseTask.
 */
public class ShelfArchiveActivity extends BaseActivity implements ResponseListener, CollectionListener {

    // the context
    public ShelfArchiveActivity context;

    // this activity
    public ShelfArchiveActivity activity;

    // the loader for all archive titles
    public ArchiveLoader archiveLoader;

    // the data helper
    public DataHelper dataHelper;

    // the container
    public ViewPager viewPager;

    // the loading view
    public CircularProgressView loadingView;

    // the archive empty text
    public MyTextView emptyText;

    // the full list of archive titles
    public ArrayList archivedList = new ArrayList();


    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the activity_shelf layout, so it needs progress_view and an empty_text view.
        // emptyText is used without a null check.
        setContentView(LayoutIds.activity_shelf);

        // initialize the instances
        context = this;
        activity = this;

        // if we are not logged in, finish
        if(SessionManager.getSessionKey(this) == null) {
            finish();
            return;
        }

        // title bar title
        setActionBarTitle("Shelf Archive");

        // the loading view
        loadingView = findViewById(ResIds.progress_view);

        // the empty text
        emptyText = findViewById(ResIds.empty_text);
        emptyText.setVisibility(View.GONE);

        // the archive loader
        archiveLoader = new ArchiveLoader(context);
    }

    @Override
    public final void onEmpty() {
    }

    public final void onArchiveListLoaded(ArrayList data) {

        if(loadingView != null)
            loadingView.setVisibility(View.GONE);

        // Replaces the previous archive list instead of adding to it.
        this.archivedList = data;

        // Load most recent newspaper of each assigned categories after listing them
        final CollectionRequest collReq = new CollectionRequest(activity, this);

        // the publisher id, falling back to the stored preference
        AppConfig appConfig = AppConfig.getInstance();
        // The configured publisher id is used first. The stored "publisher_id_pref" is read only
        // when the configured id is null and prefs exist.
        String publisherId = appConfig.publisherId;
        if (publisherId == null) {
            AppPrefs appPrefs = appConfig.prefs;
            if (appPrefs != null) {
                publisherId = appPrefs.preferences.getString("publisher_id_pref", null);
            }
        }
        // onJsonResponse matches this tag case-insensitively, so change both together.
        collReq.load("https://api.publisher.example/v1/content/publisherdetail/publisher_id/" + publisherId, "volleyyag.load.types");
    }

    @Override
    public final void onJsonResponse(JSONObject response, String tag) {
        if(tag.equalsIgnoreCase("volleyyag.load.types")) {
            // Responses with any other tag are ignored.
            new ArchiveParseTask(this, response).execute();
        }
    }

    @Override
    public final void onErrorResponse(VolleyError error, String tag) {

    }

    // show the empty message
    public final void showEmptyMessage() {

        // remove the loading view
        if(loadingView != null)
            loadingView.setVisibility(View.GONE);

        // show the empty message
        emptyText.setText("No archived publications");
        emptyText.setVisibility(View.VISIBLE);

        // if the device is offline
        if(AppUtils.isNetworkAvailable(activity) == false) {

            // show the network offline message
            // Shown on top of the empty text, so an empty archive while offline shows both
            // messages.
            showError("No Network");
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        // menu inflater
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuIds.menu_shelf_archive, menu);

        // hide the refresh menu item
        MenuItem refreshItem = menu.findItem(ResIds.action_refresh);
        if(refreshItem != null)
            refreshItem.setVisible(false);

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // open the shelf
        if(ResIds.action_shelf == item.getItemId()) {
            Intent i = new Intent(context, ShelfActivity.class);
            // SINGLE_TOP reuses a ShelfActivity that is already on top instead of stacking another
            // one.
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
            return true;
        }

        // return the default
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // if we are not logged in, finish
        if(SessionManager.getSessionKey(activity) == null) {
            finish();
            return;
        }

        // load such data on every resume
        Context newspaperContext = NewspaperSection.context;
        Context magazineContext = MagazineSection.context;
        Context bookContext = BookSection.context;
        Context audioContext = AudioSection.context;

        // These shelf flags and modes are static. Setting them here affects every other screen
        // that reads them until they are changed again.
        NewspaperShelf.enabled = true;
        MagazineShelf.enabled = true;
        BookShelf.enabled = true;
        AudioShelf.enabled = true;
        MiniRackShelf.enabled = true;

        // mode
        NewspaperShelf.mode = 2;
        MagazineShelf.mode = 2;
        BookShelf.mode = 2;
        AudioShelf.mode = 2;
        MiniRackShelf.mode = 2;

        // load the archived newspapers, from the cache when offline
        String url = "https://api.publisher.example/v2/user/shelf/titles/status/0/type/newspaper/?wl=" + AppConfig.getInstance().whiteLabelId;
        VolleyHelper.getInstance(archiveLoader.activity);
        String cachedResponse = VolleyHelper.getCachedResponse(url, archiveLoader.activity);
        // When offline and a cached body exists, that cached JSON is handed to the loader
        // directly. If it fails to parse, handleResponse gets null. Online, or with nothing
        // cached, the request goes to the network.
        if (!AppUtils.isNetworkAvailable(archiveLoader.activity) && cachedResponse != null) {
            JSONObject response;
            try {
                response = new JSONObject(cachedResponse);
            } catch (JSONException e) {
                e.printStackTrace();
                response = null;
            }
            archiveLoader.handleResponse(response, "shelf.archived_newspapers.tag");
        } else {
            // drop the cached GET response and request it again
            VolleyHelper.getInstance(archiveLoader.activity).getRequestQueue().getCache().remove("0:" + url);
            // The cache entry removed just above forces a fresh fetch. setShouldCache(true) then
            // stores the new response for the offline path.
            Request request = new ArchiveRequest(archiveLoader, url, new ArchiveSuccessListener(archiveLoader), new ArchiveErrorListener(archiveLoader));
            request.setShouldCache(true);
            request.setTag("shelf.archived_newspapers.tag");
            request.setRetryPolicy(new RequestRetryPolicy(10000, 1, 1.0F));
            VolleyHelper volleyHelper = VolleyHelper.getInstance(archiveLoader.activity);
            // This tag overwrites the one set above, so the queued request carries its URL as its
            // tag.
            request.setTag(TextUtils.isEmpty(url) ? VolleyHelper.DEFAULT_TAG : url);
            volleyHelper.getRequestQueue().add(request);
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
