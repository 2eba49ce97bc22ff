/*
 * Main screen after configuration: a toolbar, a tab strip over a ViewPager of sections, and a
 * navigation drawer on the end side whose entries depend on AppConfig flags and on whether a
 * session key exists. onCreate wires the views, builds the drawer menu and starts loading
 * collection metadata from a URL built from the publisher slug, with CollectionLoader reporting to
 * the success and error listeners. Login state comes from SessionManager and is read again on
 * restart and resume. A 1112 result also rebuilds the menu. Permission codes 112 and 1234 are
 * answered in onRequestPermissionsResult.
 */
package android.wl.paidlib.activity;

import adapters.MenuAdapter;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.wl.paidlib.helper.CustomTabLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import res.DrawableIds;
import res.ResIds;
import res.LayoutIds;
import res.MenuIds;
import res.StringIds;

import ui.SectionsPagerAdapter;
import ui.CollectionSuccessListener;
import ui.CollectionErrorListener;
import ui.DrawerToggleListener;
import ui.ItemClickListener;
import ui.HeaderClickListener;
import ui.NoClickListener;
import ui.YesClickListener;
import ui.MenuItemData;

import network.CollectionLoader;

import icons.IconDrawableBuilder;
import icons.IconFontHelper;

import java.util.ArrayList;

import model.SessionManager;

import base.BaseActivity;

import callbacks.HomeCallback;

import config.AppConfig;

import util.AppUtils;

public class HomeActivity extends BaseActivity implements HomeCallback {


    /**
     * Read by setupViewPager: the tab strip is made visible only when this holds more than one
     * entry.
     */
    public ArrayList tabs = new ArrayList<>();
    public RelativeLayout contentLayout;
    public HomeActivity activity;
    public String collectionUrl;
    /**
     * True when SessionManager holds a non-empty session key; onRestart compares it with the
     * current key to notice a login or logout while stopped.
     */
    public boolean loggedIn;
    public String userToken;
    public Toolbar toolbar;
    public ViewPager viewPager;
    public CustomTabLayout tabLayout;
    public DrawerLayout drawerLayout;
    public MenuAdapter menuAdapter;
    public ArrayList<MenuItemData> menuItems;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Fixed to portrait before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(LayoutIds.homeActivity);
        activity = this;

        toolbar = findViewById(ResIds.toolbar);
        contentLayout = findViewById(ResIds.contentLayout);
        viewPager = findViewById(ResIds.viewPager);
        progressBar = findViewById(ResIds.progressBar);
        setupToolbar();
        getSupportActionBar().setHomeAsUpIndicator(DrawableIds.homeAsUp);

        tabLayout = findViewById(ResIds.tabs);
        setupTabLayout(tabLayout);

        getSupportActionBar().setTitle("");

        // A null key and an empty key both count as logged out.
        loggedIn = !TextUtils.isEmpty(SessionManager.getSessionKey(activity));
        userToken = SessionManager.getSessionKey(activity);

        drawerLayout = findViewById(ResIds.drawerLayout);
        recyclerView = findViewById(ResIds.drawerList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Runs after the RecyclerView has its layout manager and after loggedIn is set, because
        // setupMenu reads loggedIn and attaches the adapter to recyclerView.
        HomeActivity.this.setupMenu();
        DrawerToggleListener drawerToggle = new DrawerToggleListener(this, drawerLayout, toolbar, StringIds.navigationDrawer, StringIds.navigationDrawer);
        drawerLayout.setDrawerListener(drawerToggle);
        this.loadCollection(true);

    }

    /**
     * Builds the metadata URL from AppConfig's publisherSlug, so slug abc gives
     * .../pub_slug/abc/order/order. It hides the content behind the progress bar and asks the
     * CollectionLoader singleton to load it, passing b through unchanged. A null slug becomes the
     * text null in the URL.
     */
    public final void loadCollection(boolean b) {

        collectionUrl = "https://api.epaper-partner.example/v1/collection/getmeta/pub_slug/" + AppConfig.getInstance().publisherSlug + "/order/order";

        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        CollectionLoader.getInstance(activity).load(collectionUrl, new CollectionSuccessListener(this), new CollectionErrorListener(this), b);

    }

    /**
     * From API 33 no storage permission is asked and the clear dialog opens directly. Below that
     * READ_EXTERNAL_STORAGE is requested with code 1234, and the dialog opens from
     * onRequestPermissionsResult once granted.
     */
    public final void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            showClearOfflineDialog();
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1234);
        }

    }

    /**
     * Confirms before clearing offline history: YesClickListener gets this activity, and
     * NoClickListener handles No. Being cancelable, back dismisses it without either action.
     */
    public final void showClearOfflineDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Offline Data");
        builder.setMessage("Are you sure you want to clear your offline history for e-paper")
                .setCancelable(true)
                .setPositiveButton("Yes", new YesClickListener(this))

                .setNegativeButton("No", new NoClickListener());
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Appends one entry. buildMenuItems uses type 0 for icon rows, 1 for section titles and 2 for
     * the purchases header.
     */
    public static void addMenuItem(ArrayList<MenuItemData> sourceItems, IconFontHelper.Icon icon, String title, int type) {
        MenuItemData menuItem = new MenuItemData();
        menuItem.icon = icon;
        menuItem.title = title;
        menuItem.type = type;
        sourceItems.add(menuItem);
    }

    /**
     * The order is fixed: an optional purchases block, an optional offline entry, SETTINGS,
     * optional Clear Last Reads, Clear Cache, ABOUT, Share App, Rate Us. With purchases shown,
     * logged out and offline off, the list is Header, SETTINGS, Clear Cache, ABOUT, Share App,
     * Rate Us, six items.
     */
    public final ArrayList<MenuItemData> buildMenuItems() {
        ArrayList<MenuItemData> items = new ArrayList<MenuItemData>();

        if (AppConfig.getInstance().showPurchases) {
            addMenuItem(items, null, "Header", 2);

            if (this.loggedIn) {
                addMenuItem(items, IconFontHelper.Icon.fa_clipboard, "My Purchases", 0);
                addMenuItem(items, IconFontHelper.Icon.fa_user, "My Profile", 0);
            }
        }

        if (AppConfig.getInstance().offlineEnabled) {
            addMenuItem(items, IconFontHelper.Icon.fa_cloud_download, "Last Reads"+"(offline)", 0);
        }

        addMenuItem(items, null, "SETTINGS", 1);

        if (AppConfig.getInstance().offlineEnabled) {
            addMenuItem(items, IconFontHelper.Icon.fa_remove, "Clear Last Reads", 0);
        }
        addMenuItem(items, IconFontHelper.Icon.fa_trash, "Clear Cache", 0);
        addMenuItem(items, null, "ABOUT", 1);
        addMenuItem(items, IconFontHelper.Icon.fa_share, "Share App", 0);
        addMenuItem(items, IconFontHelper.Icon.fa_star, "Rate Us", 0);

        return items;
    }

    /**
     * Each call builds a fresh list and a new adapter, replacing the previous ones, and attaches
     * both click listeners again. onCreate, onResume and onActivityResult call it.
     */
    public final void setupMenu() {
        this.menuItems = this.buildMenuItems();
        this.menuAdapter = new MenuAdapter(activity, this.menuItems);
        this.recyclerView.setAdapter(this.menuAdapter);
        this.menuAdapter.itemClickListener = new ItemClickListener(this);
        this.menuAdapter.headerClickListener = new HeaderClickListener(this);
    }

    /**
     * Any exception is printed and swallowed, leaving the pager as it was.
     */
    public final void setupViewPager() {
        try {

            SectionsPagerAdapter adapter = new SectionsPagerAdapter(activity, getSupportFragmentManager());
            //Implementing adapter


            viewPager.setAdapter(adapter);


            // Turning off save-from-parent keeps the activity's saved view hierarchy from
            // restoring these two views' state.
            viewPager.setSaveFromParentEnabled(false);
            tabLayout.setSaveFromParentEnabled(false);
            // With zero or one tab the strip keeps the visibility the layout gave it.
            if (tabs.size() > 1) {
                tabLayout.setVisibility(View.VISIBLE);
            }

            tabLayout.setupWithViewPager(viewPager);

            // 4 dp converted to pixels for the current density, for example 8 px at density 2.0.
            int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            viewPager.setPageMargin(pageMargin);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on RESULT_OK for request 1112, and only when the result has no extras or its from
     * value is not skip, compared ignoring case. Then the menu is rebuilt, the collection reloaded
     * and an open end drawer closed.
     */
    @Override

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((resultCode == RESULT_OK) &&
                (requestCode == 1112)) {

            if (data == null || data.getExtras() == null ||
                    !data.getExtras().getString("from", "").equalsIgnoreCase("skip")) {

                // reload menu.
                this.menuItems = this.buildMenuItems();
                this.menuAdapter.notifyDataSetChanged();
                this.loadCollection(true);
                if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.closeDrawers();
                }
                this.setupMenu();
            }
        }
    }

    /**
     * Tints the drawer icon with the theme's iconsColor, white when unset, and hides the close
     * item. A colour string Color.parseColor cannot read throws and is caught, leaving both items
     * as inflated.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.home, menu);
        try {
            int mainColor = Color.parseColor(AppConfig.getInstance().themeConfig.json.optString("iconsColor", "#FFFFFF"));
            Drawable drawerIcon = new IconDrawableBuilder(this, IconFontHelper.Icon.fa_bars).color(mainColor).build();
            menu.findItem(ResIds.menuDrawer).setIcon(drawerIcon);
            menu.findItem(ResIds.menuClose).setVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }


    /**
     * Search is consumed with no action, Last Reads opens LastReadActivity, the drawer item
     * toggles the end-side drawer, and home acts as back.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemID = item.getItemId();

        if (itemID == ResIds.menuSearch) {
            return true;
        } else if (itemID == ResIds.menuLastReads) {
            Intent latestReadIntent = new Intent(getBaseContext(), LastReadActivity.class);
            startActivity(latestReadIntent);
            return true;
        } else if (itemID == ResIds.menuClose) {
            finish();
            return true;
        } else if (itemID == ResIds.menuDrawer) {

            if (drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerLayout.closeDrawers();
            } else {
                drawerLayout.openDrawer(Gravity.END);
            }
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Multiplies the navigation icon's colours by iconsColor once creation has finished; with no
     * icon set nothing changes.
     */
    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        try {
            Drawable drawable = toolbar.getNavigationIcon();
            if (drawable != null) {

                int mainColor = Color.parseColor(AppConfig.getInstance().themeConfig.json.optString("iconsColor", "#FFFFFF"));
                drawable.setColorFilter(mainColor, PorterDuff.Mode.MULTIPLY);
                this.toolbar.setNavigationIcon(drawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onRestart() {
        super.onRestart();

        // True exactly when stored and current state disagree: loggedIn true and the key now
        // empty, or loggedIn false and a key now present. The screen then restarts itself with the
        // same intent, and transitions of 0 suppress the animation.
        if (loggedIn == TextUtils.isEmpty(SessionManager.getSessionKey(activity))) {
            loggedIn = !TextUtils.isEmpty(SessionManager.getSessionKey(activity));
            finish();
            overridePendingTransition(0, 0);
            startActivity(getIntent());
            overridePendingTransition(0, 0);
        }

    }

    @Override
    public final void onResume() {
        super.onResume();

        // The footer is emptied before showBanner on every resume, so each resume starts from an
        // empty footer.
        LinearLayout footerLayout = findViewById(ResIds.footerLayout);
        footerLayout.removeAllViews();
        AppUtils.showBanner(footerLayout, this);

        // Login state is read again and the menu rebuilt so drawer entries follow the current
        // session.
        loggedIn = !TextUtils.isEmpty(SessionManager.getSessionKey(activity));
        userToken = SessionManager.getSessionKey(activity);
        this.setupMenu();



    }

    @Override
    public final void onPause() {
        super.onPause();

    }

    /**
     * Its signature fits a layout onClick handler; it acts as back.
     */
    public void NewsFeedButtonPressed(View view) {
        onBackPressed();
    }

    @Override
    public final void onDestroy() {

        super.onDestroy();

    }

    /**
     * Code 112 only warns with a long toast on denial. Code 1234 comes from
     * requestStoragePermission and opens the clear dialog on grant. In both cases an empty grant
     * array counts as denial.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 112:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                }
                return;
            case 1234:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, yay!
                    showClearOfflineDialog();
                } else {
                    // permission denied, boo!
                    Toast.makeText(this, "The app was not allowed to write to your storage. Hence, it cannot clear last reads", Toast.LENGTH_LONG).show();
                }
                return;
            default:
                break;
        }
    }
}
