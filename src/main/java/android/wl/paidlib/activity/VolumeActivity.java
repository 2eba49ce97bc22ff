/*
 * Shows the details of one volume and lets the user read it, buy it or add it to a cart. onCreate
 * reads the intent extras, takes the theme, builds the views through initViews and, when a
 * volume_id is present, starts a detail load with VolumeLoader. bindIssue then fills the views
 * from an Issue and shows a different set of buttons for free and paid issues. For a paid issue
 * with a session, it first asks the server about the user's shelf. onClick hands the work to
 * PurchaseRequest or CartFetcher, and the VolleyCallback methods either open CheckoutActivity or
 * show the server's message.
 */
package android.wl.paidlib.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import res.LayoutIds;
import res.ResIds;
import res.StringIds;

import config.AppConfig;
import config.ThemeConfig;

import util.AppUtils;

import model.Issue;
import model.SessionManager;

import request.CartFetcher;
import request.PurchaseRequest;
import request.VolumeLoader;

import image.ImageHelper;

import org.json.JSONException;
import org.json.JSONObject;

import callback.VolleyCallback;

public class VolumeActivity extends Activity implements VolleyCallback{

	public VolumeLoader issueLoader;
	public LinearLayout contentLayout;
	public RelativeLayout loadingLayout;
	public ImageView coverImage;
	public TextView titleText, subtitleText,priceText,detailText,summaryText;
	public Button readButton, buyButton;
	public ProgressBar progressBar;
	public Issue issue;
	/**
	 * Both this and hostActivity are set to this same instance in onCreate, so either can serve as
	 * the Context for toasts, intents and network checks.
	 */
	public VolumeActivity activity;
	public VolumeActivity hostActivity;
	/**
	 * volumeId comes from the intent and picks the detail URL. sessionKey is read in onCreate and
	 * read again on every cart click, so a login made meanwhile is picked up.
	 */
	public String volumeId, sessionKey;
	public Button cartButton;
	public ThemeConfig themeConfig;


	@Override
	public final void onCheckoutResult(Boolean proceed) {
		if(proceed){

			startActivity(new Intent(hostActivity,CheckoutActivity.class));
			finish();
		}
		else {
			Toast.makeText(activity, StringIds.request_failed, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Must run after themeConfig is assigned, because styleButton reads it. The content and cart
	 * button start hidden until bindIssue decides what to show.
	 */
	public final void initViews() {
		RelativeLayout containerLayout = findViewById(ResIds.volume_root);
		if(themeConfig != null){
			if(themeConfig.backgroundColor != 0){
				containerLayout.setBackgroundColor(themeConfig.backgroundColor);
			}
		}
		contentLayout = findViewById(ResIds.content_layout);
		coverImage = findViewById(ResIds.cover_image);
		titleText = findViewById(ResIds.title_text);
		subtitleText = findViewById(ResIds.subtitle_text);
		readButton = findViewById(ResIds.read_button);
		buyButton = findViewById(ResIds.buy_button);
		cartButton = findViewById(ResIds.cart_button);
		priceText = findViewById(ResIds.price_text);
		detailText = findViewById(ResIds.detail_text);
		summaryText = findViewById(ResIds.summary_text);
		loadingLayout = findViewById(ResIds.loading_layout);
		progressBar = findViewById(ResIds.progress_bar);
		// All four views share onClick, which tells them apart by identity. A click on
		// loadingLayout matches no branch, so the overlay only swallows the touch.
		loadingLayout.setOnClickListener(this::onClick);
		buyButton.setOnClickListener(this::onClick);
		readButton.setOnClickListener(this::onClick);
		cartButton.setOnClickListener(this::onClick);
		contentLayout.setVisibility(View.GONE);
		cartButton.setVisibility(View.GONE);
		styleButton(cartButton);
		styleButton(readButton);
		styleButton(buyButton);

	}

	/**
	 * With a non-zero primary colour, the theme colour is the background and the JSON "iconsColor"
	 * is the text, defaulting to white. A white primary colour falls back to black on white, so
	 * the label stays visible. Without a theme the button is always white text on black.
	 */
	public final void styleButton(Button button){
		if(themeConfig != null && themeConfig.primaryColor != 0) {
			button.setTextColor(Color.parseColor(themeConfig.json.optString("iconsColor","#FFFFFF")));
			button.setBackgroundColor(themeConfig.primaryColor);
			if (themeConfig.primaryColor == Color.WHITE) {
				button.setBackgroundColor(Color.parseColor("#000000"));
				button.setTextColor(Color.parseColor("#FFFFFF"));
			}
		} else {
			button.setBackgroundColor(Color.parseColor("#000000"));
			button.setTextColor(Color.parseColor("#FFFFFF"));
		}
	}

	/**
	 * A null issue ends the screen with a toast that says whether the network is down. Otherwise
	 * the loading overlay is swapped for the content, and the price decides which buttons appear.
	 */
	public final void bindIssue(Issue issue) {
		this.issue = issue;
		if (issue == null) {
			String msg = "Unable to load issue";
			if(!AppUtils.isNetworkAvailable(activity)){
				msg = "No Network";
			}
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			finish();
		} else {
			loadingLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			if (issue.price != null) {
				// The price must be a numeric string, because Double.parseDouble throws on
				// anything else. A null price skips all button logic, so the read button keeps its
				// layout default.
				double price = Double.parseDouble(issue.price);
				progressBar.setVisibility(View.GONE);
				readButton.setVisibility(View.VISIBLE);
				//For a paid issue hide the read button and show buy and cart buttons unless the shelf check runs
				if (price > 0) {
					readButton.setVisibility(View.GONE);
					// With a session and a network, the buy and cart buttons stay hidden and only
					// the shelf check is sent. Without either, the buy and cart buttons are shown
					// directly.
					if (!TextUtils.isEmpty(sessionKey) && sessionKey != null && AppUtils.isNetworkAvailable(hostActivity)) {
						// ask the server whether the issue is already in the user's shelf
						String url = "https://api.epaper.example/v2/user/shelf/isissueexists/vol_id/" + issue.id
								+ "/session_key/" + SessionManager.getSessionKey(issueLoader.context);
						issueLoader.requests.check(url, "check.inshelf.volley.tag");
					} else {
						cartButton.setVisibility(View.VISIBLE);
						buyButton.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
					}
				} else {
					progressBar.setVisibility(View.GONE);
				}
			}
			new ImageHelper(coverImage);
			String src = issue.imageUrl("150");
			if (src != null) {
				AppUtils.loadImage(this, src, coverImage, null);
			}

			titleText.setText(issue.title);
			subtitleText.setText(issue.subtitle);
			detailText.setText(issue.detail);
			if(issue.summary!= null && !issue.summary.isEmpty())
				summaryText.setText(Html.fromHtml(issue.summary, Html.FROM_HTML_MODE_LEGACY));
			final double salePrice = issue.getSalePrice();
			// A sale price of zero or less shows "Free". Otherwise the price is printed with two
			// decimals, for example 49.5 becomes "INR 49.50".
			if (salePrice > 0) {
				boolean discount = false;
				if (issue.hasOffer()) {
					double listPrice = issue.getListPrice();
					// Only when the offer's sale price is above the list price are both prices
					// shown, with the first one struck. Example: 120 and 99 give "INR 120.00  INR
					// 99.00", and the strike covers the first 10 characters.
					if (salePrice > listPrice) {
						priceText.setText(
								"INR " + String.format("%.2f", salePrice),
								TextView.BufferType.SPANNABLE);
						// The first setText used BufferType.SPANNABLE, and setText(CharSequence)
						// reuses that type. That is what makes the cast to Spannable on the next
						// lines valid.
						int length = priceText.getText().length();
						String priceInfo = priceText.getText() + "  INR "
								+ String.format("%.2f", listPrice);
						priceText.setText(priceInfo);
						// strike through only the first price
						Spannable spannable = (Spannable) priceText.getText();
						spannable.setSpan(new StrikethroughSpan(), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						discount = true;
					}
				}

				if (!discount) {
					priceText.setText("INR " + String.format("%.2f", salePrice));
				}

			} else
				priceText.setText("Free");

		}
	}

	@Override
	public final void onRequestError(JSONObject error, final Boolean requestCheckout) {

		try {
			if(error.getInt("code") == 1202 && requestCheckout){
				Intent intent = new Intent(activity,CheckoutActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				activity.startActivity(intent);
				finish();
			} else {
				Toast.makeText(activity, error.getString("message"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("UnusedDeclaration")
	public void onClick(View v) {
		// Read and buy use the same PurchaseRequest call and differ only in the Boolean flag:
		// FALSE for read and TRUE for buy. Only buy checks the network first.
		if(v == readButton){
			PurchaseRequest request = new PurchaseRequest(activity);
			request.purchase(issue.id + "",Boolean.FALSE,this.issue.sku);
		}
		else if(v == buyButton){
				if(AppUtils.isNetworkAvailable(activity)){
					PurchaseRequest request = new PurchaseRequest(activity);
					request.purchase(issue.id + "", Boolean.TRUE, this.issue.sku);
				}else{
					AppUtils.showMessage(activity, "No Network");
				}
		}
		else if(v == cartButton){
			sessionKey = SessionManager.getSessionKey(activity);
			if(AppUtils.isNetworkAvailable(hostActivity)){
				// Without a session the user is told to log in and sent to SsoLoginActivity. This
				// activity stays open, so it is still there on return.
				if (!TextUtils.isEmpty(sessionKey) && sessionKey != null) {
					CartFetcher cartFetcher = new CartFetcher(activity);
					cartFetcher.addToCart(issue.id, issue.catalogId, true);
				} else {
					AppUtils.showMessage(activity, "Please login to add to cart.");
					Intent loginIntent = new Intent(this, SsoLoginActivity.class);
					startActivity(loginIntent);
				}
			} else {
				AppUtils.showMessage(activity, "No Network");
			}
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.activity_volume);
		activity = this;
		hostActivity = this;
		AppConfig config = AppConfig.getInstance();
		Bundle intentExtras = getIntent().getExtras();
		// getExtras is used without a null check, so this screen has to be started with extras.
		// The serialized "publication" issue is only a starting value, and bindIssue replaces it.
		issue = (Issue) intentExtras.getSerializable("publication");
		volumeId = intentExtras.getString("volume_id");
		// The theme has to be in place before initViews, which colours the root and buttons from
		// it.
		themeConfig = config.themeConfig;
		initViews();

		issueLoader = new VolumeLoader(this);
		sessionKey = SessionManager.getSessionKey(activity);
		if (volumeId != null) {
			loadingLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
			String url = "https://api.epaper.example/v2/content/volumedetail/volume_id/" + volumeId + "/object/full/";
			issueLoader.requests.load(url, "load.issue.volley.tag");
			AppUtils.trackScreen(this,"VolumeActivity");
		} else {
			// Without a volume_id nothing is loaded. The activity finishes, then shows the same
			// toast as a failed load.
			finish();
			String msg = "Unable to load issue";
			if(!AppUtils.isNetworkAvailable(activity)){
				msg = "No Network";
			}
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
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
