/*
 * Hosts ShelfFragment under the title "My Purchases", but only while SessionManager holds a
 * session key that AppUtils.isValid accepts; without one the activity finishes during onCreate. An
 * optional "IS_PURCHASED" boolean extra is copied into isPurchased. After creation the toolbar's
 * navigation icon is tinted with the theme's "iconsColor". The toolbar home button acts as back.
 */
package android.wl.paidlib.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import res.LayoutIds;
import res.ResIds;

import model.SessionManager;

import config.AppConfig;

import shelves.PdfSettings;

import base.BaseActivity;
import ui.ShelfFragment;

import util.AppUtils;

/***************************************************************************************************************************************************
 *  Activity that hosts the shelf fragment with the user's purchases
 *
 * ***************************************************************************************************************************************************/

public class ShelfActivity extends BaseActivity {

    // internal members
    public Toolbar toolbar;
    public boolean isPurchased = false;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_shelf);

        // This check runs after setContentView but before the toolbar field is assigned, so
        // finishing here leaves toolbar null.
        if(!AppUtils.isValid(SessionManager.getSessionKey(this))) {
            finish();
            return;
        }

        // the toolbar
        toolbar = findViewById(ResIds.toolbar);
        setActionBarTitle("My Purchases");

        if(getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // The extra is read only when the key exists, so a missing key keeps the false
                // default.
                if(bundle.containsKey("IS_PURCHASED")) {
                    isPurchased = bundle.getBoolean("IS_PURCHASED", false);
                }
            }
        }

        ShelfFragment shelfFragment = new ShelfFragment();
        // This runs on every onCreate, including recreation, so any fragment restored into the
        // container is swapped for a fresh one. The simple class name is the tag for finding it
        // later with findFragmentByTag.
        getSupportFragmentManager().beginTransaction().replace(ResIds.fragment_container, shelfFragment, ShelfFragment.class.getSimpleName()).commit();
    }


    @Override
    public final void onResume() {
        super.onResume();

        // get the current background tab
        int currentBackTab = PdfSettings.currentTab;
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
        // A NullPointerException raised by the superclass teardown is caught and dropped here.
        try {
            super.onDestroy();
        } catch (NullPointerException e) { }
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // customize the toolbar
        try {

            // set the hamburger color
            Drawable drawable = toolbar.getNavigationIcon();
            if (drawable != null) {
                // MULTIPLY with the white default leaves the icon's colours as they are. An
                // unparsable colour string makes parseColor throw, and the catch below absorbs it,
                // as it does a null toolbar.
                drawable.setColorFilter(Color.parseColor(AppConfig.getInstance().themeConfig.json.optString("iconsColor", "#FFFFFF")), PorterDuff.Mode.MULTIPLY);
                toolbar.setNavigationIcon(drawable);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            // This calls the superclass back handling directly, giving the same result as pressing
            // back.
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
