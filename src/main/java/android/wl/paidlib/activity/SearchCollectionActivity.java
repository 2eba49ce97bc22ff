package android.wl.paidlib.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import res.ColorIds;
import res.LayoutIds;
import res.ResIds;

import handlers.ButtonClickListener;
import handlers.ItemClickListener;

import image.ImageHelper;

import java.util.ArrayList;

import logging.Logger;

import mehdi.sakout.fancybuttons.FancyButton;

import model.Issue;

import base.BaseActivity;

import util.AppUtils;

/**
 * Builds the search results grid by hand. It inflates item_search_issue views into rows of
 * columnCount cells, stacks the rows in a vertical LinearLayout and places that inside a
 * NestedScrollView.
 */
public class SearchCollectionActivity extends BaseActivity {

	public RelativeLayout rootLayout;
	public int imageWidth;
	public int imageHeight;
	public int columnCount;
	/**
	 * Static, so it is shared by every instance. Each onCreate sets it back to 20.
	 */
	public static int imagePaddingTop;
	public ArrayList<Issue> issues;
	public String searchQuery;
	public SearchCollectionActivity context;
	public LinearLayout currentRow;
	public String imageUrl;
	public LayoutInflater inflater;
	public int itemsPerRow;
	public Typeface titleFont;
	public SearchCollectionActivity activity;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initialize the base values
		setContentView(LayoutIds.activity_search_collection);
		context = this;
		activity = this;
		
		// get the arguments passed in the intent
		Bundle input = getIntent().getExtras();
		// The intent must carry extras holding "all_issues_list", a serializable list of Issue,
		// and "search_query". If the extras bundle is missing, this line throws.
		issues = (ArrayList<Issue>) input.getSerializable("all_issues_list");
		searchQuery = input.getString("search_query");
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// setup the custom toolbar
		Logger.log("arl: SearchCollectionActivity: ", "setupCustomToolbar search_query " + searchQuery);
		setActionBarTitle(searchQuery);
		
		// intialize the container
		rootLayout = findViewById(ResIds.root_layout);
		rootLayout.setBackgroundColor(ThemeColors.background);
		
		// log the screen
		AppUtils.trackScreen(this, "SearchCollectionActivity");
		
		// calculate the image width
		int screenWidth = AppUtils.getDisplayMetrics(this).widthPixels;
		int containerWidth = screenWidth / 2;
		imageWidth = containerWidth - 60;
		columnCount = 2;
		imagePaddingTop = 20;
		
		// if the image width is less than 100, set it to default value
		if (imageWidth <= 100) {
			imageWidth = containerWidth - 30;
		}
		
		// the calculate image height
		imageHeight = (int) (imageWidth * 1.5);
		
		// set the number of items in each row
		itemsPerRow = AppUtils.getColumnCount(screenWidth);
		itemsPerRow = itemsPerRow - 1;
		
		// Typeface.createFromAsset throws if the font file is missing from assets.
		titleFont = Typeface.createFromAsset(this.getAssets(), "fonts/epapertitlefont.ttf");
	
		
		NestedScrollView mainScrollView = new NestedScrollView(this);
		
		
		LinearLayout parentLayout = new LinearLayout(this);
		
		// initialize the parent layout
		LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		parentLayout.setOrientation(LinearLayout.VERTICAL);
		parentLayoutParams.setMargins(0, 0, 0, 0);
		parentLayout.setLayoutParams(parentLayoutParams);
		
		
		TextView textView = new TextView(this);
		textView.setTextSize(20);
		textView.setTypeface(titleFont);
		textView.setPadding(15,0,0,15);
		textView.setTextColor(getResources().getColor(ColorIds.title_text));
		textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		parentLayout.addView(textView);
		
		// number of rows
		int itemCount = issues.size();
		// The outer loop runs at most rowCount + 1 rows and also stops once itemIndex reaches
		// itemCount. Each row holds up to columnCount items, so 5 items fill rows of 2, 2 and 1
		// when enough rows are allowed.
		int rowCount = itemCount / columnCount;
			
		// the loop the go through the titles in the give category and add it to the rows
		int itemIndex = 0;
		int rowIndex = 0;
		
		// An empty list adds no rows. The scroll view still holds the header text view.
		if (itemCount > 0) {
						
			// iterate to display the rows and add all items
			for (rowIndex = 0; rowIndex <= rowCount; rowIndex++) {
				
				// check if all the items have been added and break if necessary
				if (itemIndex == itemCount) 
					break;
				
				// initialize the parent layout
				currentRow = new LinearLayout(this);
				LinearLayout.LayoutParams currentRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				currentRowParams.setMargins(0, 0, 0, 0);
				currentRow.setLayoutParams(currentRowParams);
				currentRow.setGravity(Gravity.CENTER);
				
				// iterate to add the items in the current row
				for (int i=0; i<columnCount; i++) {
					
					// Inflating with a null parent means the root's layout_ attributes are not
					// applied. Cell size comes from the image width and height set below.
					View mainView = inflater.inflate(LayoutIds.item_search_issue, null);
			        TextView dateText = mainView.findViewById(ResIds.issue_date);
			        
			        FancyButton btnBuy = mainView.findViewById(ResIds.buy_button);

					// get the handles to all the views
					TextView title = mainView.findViewById(ResIds.issue_title);
					ImageView image = mainView.findViewById(ResIds.issue_image);
					
					// set the padding to the view
					mainView.setPadding(15, 0, 15, 50);
					
					// set the padding ot the image view
					image.setPadding(0, imagePaddingTop, 0, 0);
					
					// set the data for the issue
					title.setText(issues.get(itemIndex).title);
					dateText.setText(AppUtils.formatDate(issues.get(itemIndex).date));
					
					// get the image url and set it to the view
					imageUrl = issues.get(itemIndex).imageUrl;
					Logger.log("arl: SearchCollectionActivity: ", "setData() imageUrl "+imageUrl);
					// Every cell gets the same computed image size, keeping a 2:3 width-to-height
					// ratio.
					image.getLayoutParams().width=imageWidth;
					image.getLayoutParams().height=imageHeight;
					image.requestLayout();
					new ImageHelper(image);
					// An imageUrl of the literal "false" means no image is loaded. The view keeps
					// whatever the layout gives it.
					if (!"false".equals(imageUrl)) {
						AppUtils.loadImage(context, imageUrl, image, null);
					} 
					
					// add the cell view to the parent layout
					currentRow.addView(mainView);
									
					// increment the item index
					itemIndex++;
					btnBuy.setBackgroundColor(Color.WHITE);
					btnBuy.setRadius(4);
					btnBuy.setBorderWidth(1);
					btnBuy.setBorderColor(Color.BLACK);
					btnBuy.setFocusBackgroundColor(Color.parseColor("#dddddd"));
					btnBuy.setTextColor(Color.BLACK);

					// itemIndex has already been incremented, so itemIndex - 1 is this cell's
					// position in items. Both listeners must get that same position.
					btnBuy.setOnClickListener(new ButtonClickListener(activity,issues,itemIndex-1));
					mainView.setOnClickListener(new ItemClickListener(activity,issues,itemIndex-1));

					// check if its the last item in the collection and break if it is the case
					if (itemIndex == itemCount) 
						break;
				}
					
				// finally add the current row to the parent
				parentLayout.addView(currentRow);
			}
		}		
		// adding the parent view to scroll view
		mainScrollView.addView(parentLayout);
		
		// add the scroll view to the main container
		rootLayout.addView(mainScrollView);
	}

	@Override
	public final void onResume() {
		super.onResume();

		// find the ad container
		LinearLayout container = findViewById(ResIds.ad_container);

		// remove all
		container.removeAllViews();

		// apply the theme
		AppUtils.showBanner(container, this);
	}
}
