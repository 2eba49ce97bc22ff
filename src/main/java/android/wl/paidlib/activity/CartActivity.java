/*
 * Shows the signed-in user's cart and leads either back to shopping or on to CheckoutActivity.
 * Without a session key it first starts LoginActivity with request code 1, and fetches the cart
 * only when that returns OK with data; a cancelled login closes the screen. CartFetcher results
 * arrive in onCartLoaded or onCartError, which fill the list and total or show the empty message.
 * onDeleteSuccess reloads the screen by restarting this activity, and onPause triggers another
 * fetch when a session and network exist.
 */
package android.wl.paidlib.activity;

import ab.CartAdapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.wl.paidlib.views.MyTextView;

import androidx.appcompat.widget.Toolbar;

import res.LayoutIds;
import res.ResIds;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import d.CartItemClickListener;

import config.AppConfig;

import util.AppUtils;

import java.util.ArrayList;

import kb.CartResponse;
import model.SessionManager;

import request.CartFetcher;

import base.BaseActivity;

public class CartActivity extends BaseActivity implements View.OnClickListener {
	public CartActivity context, activity;
    public Toolbar toolbar;
	public Button continueButton;
	public Button placeOrderButton;
	public CircularProgressView progressView;
	public LinearLayout contentLayout, totalLayout;
	public ListView cartList;
	public TextView totalText;
	public ProgressDialog progressDialog;
    public MyTextView emptyText;

	public CartResponse cart;
	public CartFetcher cartLoader;
	public ArrayList cartItems;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.activity_cart);
        this.setActionBarTitle("Cart");
        toolbar = findViewById(ResIds.toolbar);
		activity = context = this;

		emptyText = findViewById(ResIds.empty_text);
		progressView = findViewById(ResIds.progress_view);
		cartList = findViewById(ResIds.cart_list);
		contentLayout = findViewById(ResIds.linear_layout_shelf_list);
		totalLayout = findViewById(ResIds.layout_total);
		totalText = findViewById(ResIds.total_value_text);
		continueButton = findViewById(ResIds.button_continue_shopping);
		placeOrderButton = findViewById(ResIds.button_place_order);
		// The load and delete callbacks both dismiss this dialog; onCartLoaded also drops the
		// reference once it is dismissed.
		progressDialog = new ProgressDialog(activity);

		continueButton.setOnClickListener(context);
		placeOrderButton.setOnClickListener(context);

		String session = SessionManager.getSessionKey(activity);
		if (session == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 1);
		} else {
			cartLoader = new CartFetcher(CartActivity.this);
			cartLoader.fetch();
		}
	}

	@Override
	public final void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		Drawable drawable;
		try {
			drawable = this.toolbar.getNavigationIcon();
			if (drawable != null) {
				int color = Color.parseColor(AppConfig.getInstance().themeConfig.json
						.optString("iconsColor", "#FFFFFF"));
				drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
				this.toolbar.setNavigationIcon(drawable);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onPause() {
		String session = SessionManager.getSessionKey(activity);
		// Refetches the cart on leaving the screen when the user is logged in and online; this
		// fetcher is not kept in cartLoader.
		if (session != null && AppUtils.isNetworkAvailable(CartActivity.this)) {
			new CartFetcher(CartActivity.this).fetch();
		}

		super.onPause();
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			// Only an OK result that carries intent data counts as a login. Other results that are
			// not a cancel leave the screen as it is, with no fetch.
			if (resultCode == Activity.RESULT_OK && data != null) {
				String session = SessionManager.getSessionKey(activity);
				if (session != null) {
					cartLoader = new CartFetcher(CartActivity.this);
					cartLoader.fetch();
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				finish();
			}
		}
	}

	@Override
	public final void onCartLoaded(CartResponse cart) {
		if (progressView != null)
			progressView.setVisibility(View.GONE);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		this.cart = cart;
		// The base class is told about the cart before the null check, so it also sees a null
		// cart.
		super.onCartLoaded(cart);
		if (this.cart == null) {
			onCartError(0);
			return;
		}
		contentLayout.setVisibility(View.VISIBLE);

		this.cartItems = cart.items;
		// A missing or empty item list is handled like a failed load with code 0, which shows "No
		// items in cart".
		if (this.cartItems == null || this.cartItems.size() == 0) {
			onCartError(0);
			return;
		}

		CartAdapter cartAdapter = new CartAdapter(context, this.cartItems);

		cartList.setAdapter(cartAdapter);
		cartList.setOnItemClickListener(new CartItemClickListener(this));
		totalLayout.setVisibility(View.VISIBLE);
		double totalPrice = Double.parseDouble(this.cart.totalPrice);
		double payableAmount = Double.parseDouble(this.cart.payableAmount);
		// When a discount applies, the full price is struck through on the first line and the
		// payable amount is shown below it. For example, totals "500" and "450" give "INR 500.00"
		// struck out, then "INR 450.00".
		if (totalPrice > payableAmount) {
			totalText.setText("INR " + String.format("%.2f", totalPrice),
					TextView.BufferType.SPANNABLE);
			// dropLength is the length of the first line, so the strikethrough span covers only
			// the original price.
			int dropLength = totalText.getText().length();
			// setText without a buffer type reuses the SPANNABLE type set just above, which is
			// what lets the cast below succeed.
			totalText.setText(totalText.getText() + System.getProperty("line.separator")
					+ "INR " + String.format("%.2f", payableAmount));
			Spannable spannable = (Spannable) totalText.getText();
			spannable.setSpan(new StrikethroughSpan(), 0, dropLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			totalText.setText("INR " + String.format("%.2f", totalPrice));
		}
	}

	@Override
	public final void onCartError(int errorCode) {
		// Error code 1001 closes the screen without the empty message; any other code shows the
		// message.
		if (errorCode == 1001) {
			finish();
		} else {
			if (progressView != null)
				progressView.setVisibility(View.GONE);
			emptyText.setText("No items in cart");
			emptyText.setVisibility(View.VISIBLE);
		}
        super.onCartError(errorCode);
	}

	@Override
	public final void onDeleteSuccess() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// The cart is rebuilt by finishing this instance and starting a new CartActivity; when
		// online, a fetch is also started from here.
		finish();
		Intent intent = new Intent(context, CartActivity.class);
		startActivity(intent);
		if (AppUtils.isNetworkAvailable(this)) {
			new CartFetcher(CartActivity.this).fetch();
		}
	}
	
	@Override
	public final void onDeleteFailed() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		Toast.makeText(context, "Unable to delete item", Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Both checks run independently; a view matching neither button does nothing.
		if (v == continueButton) {
			AppUtils.trackEvent("continue-shopping", "clicked", "CartActivity", 0);
			finish();
		}
		if (v == placeOrderButton) {
			AppUtils.trackEvent("place-order", "clicked", "CartActivity", 0);
			if (!AppUtils.isNetworkAvailable(context)) {
				Toast.makeText(context, "No connectivity.", Toast.LENGTH_SHORT).show();
				return;
			}
			String session = SessionManager.getSessionKey(activity);
			// Without a session the user is sent to log in and the cart stays open; with one,
			// checkout replaces this screen.
			if (session == null) {
				Toast.makeText(context, "Please login to continue.", Toast.LENGTH_SHORT).show();
				activity.startActivity(new Intent(activity, LoginActivity.class));
			} else {
				if (!AppUtils.isNetworkAvailable(CartActivity.this)) {
                    showError("No Network");
				} else {
					startActivity(new Intent(context, CheckoutActivity.class));
					finish();
				}
			}
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final void onStop() {
		super.onStop();
	}
}
