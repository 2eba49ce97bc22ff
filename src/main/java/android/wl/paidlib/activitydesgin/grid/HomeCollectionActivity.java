/*
 * Home screen that shows the publisher's collections as tabs in a ViewPager. onCreate restores the
 * app name from preferences if it is unset, then builds the toolbar and views and requests the
 * collection metadata. showCollections either shows an error, with a retry snackbar when offline,
 * or installs an EpaperPagerAdapter and ties the tab strip to it. The options menu's login item
 * reads "Login" when there is no session and is relabelled in onResume, which also rebuilds the
 * banner.
 */
package android.wl.paidlib.activitydesgin.grid;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.wl.paidlib.activity.LastReadActivity;
import android.wl.paidlib.activity.ShelfActivity;
import android.wl.paidlib.activity.SsoLoginActivity;

import androidx.viewpager.widget.ViewPager;

import res.ColorIds;
import res.LayoutIds;
import res.MenuIds;
import res.ResIds;
import res.StringIds;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.material.snackbar.Snackbar;

import network.CollectionRequest;

import home.EpaperPagerAdapter;
import handlers.RetryListener;

import config.AppConfig;
import config.AppPrefs;

import util.AppUtils;

import java.util.ArrayList;

import model.SessionManager;

import request.CollectionListener;

import base.BaseActivity;

import callback.CollectionCallback;

public class HomeCollectionActivity extends BaseActivity implements CollectionCallback{
	public HomeCollectionActivity activity;
	public ViewPager viewPager;
	public PagerSlidingTabStrip tabStrip;
	public TextView messageText;
	public MenuItem lastReadItem,loginItem;
	public ArrayList collections;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_home_collection);
		activity=this;
		AppConfig config = AppConfig.getInstance();
		// The name is only filled from the stored preference when it is null and prefs exist. A
		// missing preference leaves it null.
		if(config.appName==null){
			AppPrefs prefs = config.prefs;
			if(prefs!=null)
				config.appName = prefs.preferences.getString("rw_epaper.app.name.pref", null );
		}
		setupToolbar();
		initViews();
		AppUtils.trackScreen(this,"HomeCollectionActivity");
		// The request is sent only after initViews, so the pager, tab strip and message view exist
		// when the results are shown.
		loadCollectionMeta();
	}

	private void initViews() {
		viewPager = findViewById(ResIds.view_pager);
		tabStrip = findViewById(ResIds.tab_strip);
		tabStrip.setHorizontalScrollBarEnabled(false);
		// With a theme, the tab strip takes the theme's primary colour. Otherwise it uses the
		// resource primary colour. The text colour comes from resources either way.
		if(themeConfig!=null){
			tabStrip.setBackgroundColor(themeConfig.primaryColor);
		}else{
			tabStrip.setBackgroundColor(getResources().getColor(ColorIds.primary));
		}
		tabStrip.setTextColor(getResources().getColor(ColorIds.tab_text));
		messageText = findViewById(ResIds.message_text);
	}
	public final void loadCollectionMeta() {
		CollectionListener listener = new CollectionListener(this);
		// The URL is built from the configured publisher slug. A null slug becomes the text "null"
		// in the path.
		String url = "https://api.epaper.example/v1/collection/getmeta/pub_slug/" + AppConfig.getInstance().publisherSlug+"/order/order";
		Log.d("load_title", "loading collection data >>" + url);
		new CollectionRequest(this, listener).load(url, "volleytag.load.home.url");

	}

	public final void showCollections(ArrayList arrayList) {
		// The menu may not be built yet, so the item can still be null. In that case only the tabs
		// are updated here.
		if(lastReadItem != null)
			lastReadItem.setVisible(true);
		// A null or empty list always shows the "Unable to load epaper" message. The indefinite
		// retry snackbar is added only when the network is down.
		if(arrayList == null || arrayList.size() == 0){
			if(!AppUtils.isNetworkAvailable(activity)) {
				RetryListener listener = new RetryListener(this);
				Snackbar.make(findViewById(ResIds.coordinator_layout), "No Network", Snackbar.LENGTH_INDEFINITE)
						.setAction("Retry", listener).setActionTextColor(
						getResources().getColor(ColorIds.primary)).show();
			}
			messageText.setText("Unable to load epaper");
			messageText.setVisibility(View.VISIBLE);
		} else{
			// The list is kept on the activity before the adapter is built from this activity.
			collections = arrayList;
			EpaperPagerAdapter adapter = new EpaperPagerAdapter(this, getSupportFragmentManager());
			viewPager.setAdapter(adapter);
			// Three pages on each side of the current one stay in memory.
			viewPager.setOffscreenPageLimit(3);
			tabStrip.setViewPager(viewPager);

		}
	}

	@Override
	public final boolean  onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MenuIds.home_menu, menu);
		lastReadItem = menu.findItem(ResIds.menu_last_read);
		loginItem = menu.findItem(ResIds.menu_login);
		String sessionKey = SessionManager.getSessionKey(activity);
		// With no session the item is relabelled "Login". Otherwise it keeps the title from the
		// menu resource until onResume sets the shelf label.
		if(sessionKey == null){
			loginItem.setTitle("Login");
		}
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		if (item.getItemId() == ResIds.menu_last_read) {
			Intent i = new Intent(activity,
					LastReadActivity.class);
			startActivity(i);
			handled = true;
		}else if (item.getItemId() == ResIds.menu_login) {
			// The action is chosen by the item's current title, not its id. "Login" opens
			// SsoLoginActivity, and any other title opens ShelfActivity.
			if(item.getTitle().toString().equalsIgnoreCase("login")){
				Intent signupIntent = new Intent(activity, SsoLoginActivity.class);
				startActivity(signupIntent);
			}else{
				Intent i = new Intent(activity,
						ShelfActivity.class);
				startActivity(i);
			}
			handled = true;
		}
		// Only the two known items are consumed. Everything else goes to the superclass.
		if(handled)
			return handled;
		else
			return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onResume() {

		super.onResume();
		String sessionKey = SessionManager.getSessionKey(activity);
		// Catches a logout that happened elsewhere, and a login made since the menu was built.
		if(this.loginItem != null && sessionKey == null){
			loginItem.setTitle("Login");
		} else if(this.loginItem != null){
			loginItem.setTitle(StringIds.homeMenuShelf);
		}

		LinearLayout bannerLayout = findViewById(ResIds.banner_layout);
		// The banner layout is emptied on every resume before showBanner fills it, so each resume
		// starts from an empty layout.
		bannerLayout.removeAllViews();
		AppUtils.showBanner(bannerLayout,this);

	}
}
