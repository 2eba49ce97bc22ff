package base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;

import config.AppConfig;
import config.ThemeConfig;
import kb.CartResponse;
import mehdi.sakout.fancybuttons.FancyButton;
import res.ResIds;

/**
 * Base of the library's screens: the layout's toolbar as the support action bar with an up arrow,
 * the theme of the loaded configuration, and the cart callbacks CartFetcher calls.
 */
public class BaseActivity extends AppCompatActivity {

    /** The theme of the publisher configuration, null until a configuration is loaded. */
    public ThemeConfig themeConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeConfig = AppConfig.getInstance().themeConfig;
    }

    /** Makes the layout's toolbar the support action bar, with home-as-up. */
    public void setupToolbar() {
        setSupportActionBar(findViewById(ResIds.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /** Sets up the toolbar when not done yet and shows the title in it. */
    public void setActionBarTitle(String title) {
        if (getSupportActionBar() == null) {
            setupToolbar();
        }
        getSupportActionBar().setTitle(title);
    }

    /** Hidden until the caller has tabs to show; themed with the configuration's colours. */
    public void setupTabLayout(TabLayout tabLayout) {
        tabLayout.setVisibility(View.GONE);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        if (themeConfig != null) {
            int textColor = Color.parseColor(themeConfig.json.optString("iconsColor", "#FFFFFF"));
            tabLayout.setBackgroundColor(themeConfig.primaryColor);
            tabLayout.setTabTextColors(textColor & 0xB3FFFFFF, textColor);
            tabLayout.setSelectedTabIndicatorColor(textColor);
        }
    }

    /** Primary colour as background, the theme's iconsColor as text colour. */
    public void styleButton(FancyButton button) {
        if (themeConfig != null) {
            button.setBackgroundColor(themeConfig.primaryColor);
            button.setTextColor(Color.parseColor(themeConfig.json.optString("iconsColor", "#FFFFFF")));
        }
    }

    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /** Called by CartFetcher with the loaded cart (may be null). */
    public void onCartLoaded(CartResponse cart) {
    }

    /** Called by CartFetcher when the cart could not be loaded. */
    public void onCartError(int errorCode) {
    }

    /** Called when a cart item was removed. */
    public void onDeleteSuccess() {
    }

    /** Called when removing a cart item failed. */
    public void onDeleteFailed() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
