/*
 * Gives short Java names to view and menu-item ids from the library's R.id, grouped by screen area
 * under comments; the accounts, shelf and start groups are empty. Many ids carry two names, one
 * snake_case and one camelCase, that read the same R.id field, so either name finds the same view
 * and the two cannot drift apart. Some names that look alike point to different ids, so check the
 * R.id field on the right-hand side before using a constant.
 */
package res;

import android.wl.paidlib.R;

/**
 * A final class whose only constructor is private: it holds constants and cannot be created or
 * subclassed from outside.
 */
public final class ResIds {
    // group: core
    public static final int about_input = R.id.about_input;
    /**
     * Menu item ids live in R.id alongside view ids, which is why action_refresh and action_shelf
     * sit here and not in MenuIds.
     */
    public static final int action_refresh = R.id.action_refresh;
    public static final int action_shelf = R.id.action_shelf;
    public static final int ad_container = R.id.ad_container;
    public static final int avatar = R.id.avatar;
    public static final int avatar_image = R.id.avatar_image;
    /**
     * banner_layout and bannerLayout both read R.id.banner_layout, so a view found through one is
     * the view found through the other.
     */
    public static final int banner_layout = R.id.banner_layout;
    public static final int bannerLayout = R.id.banner_layout;
    public static final int button_continue_shopping = R.id.button_continue_shopping;
    public static final int button_place_order = R.id.button_place_order;
    public static final int buy_button = R.id.buy_button;
    public static final int camera_option = R.id.camera_option;
    public static final int cancel_button = R.id.cancel_button;
    public static final int cardBackButton = R.id.card_back_button;
    public static final int cardCloseButton = R.id.card_close_button;
    public static final int cart_button = R.id.cart_button;
    public static final int cart_list = R.id.cart_list;
    public static final int clipsGrid = R.id.clips_grid;
    public static final int codeInput = R.id.code_input;
    public static final int confirmInput = R.id.confirm_input;
    public static final int contact_text = R.id.contact_text;
    /**
     * content_layout and contentLayout are the same id; the coordinator, cover, email, message,
     * price, read, subtitle and view_pager pairs below work the same way.
     */
    public static final int content_layout = R.id.content_layout;
    public static final int contentLayout = R.id.content_layout;
    public static final int continueButton = R.id.continue_button;
    public static final int coordinator_layout = R.id.coordinator_layout;
    public static final int coordinatorLayout = R.id.coordinator_layout;
    public static final int countries_list = R.id.countries_list;
    public static final int country_input = R.id.country_input;
    public static final int cover_image = R.id.cover_image;
    public static final int coverImage = R.id.cover_image;
    public static final int descriptionText = R.id.description_text;
    public static final int detail_text = R.id.detail_text;
    public static final int digicaseList = R.id.digicase_list;
    public static final int dob_input = R.id.dob_input;
    public static final int drawerLayout = R.id.drawer_layout;
    public static final int drawerList = R.id.drawer_list;
    public static final int email_input = R.id.email_input;
    public static final int emailInput = R.id.email_input;
    public static final int emailLoginLink = R.id.email_login_link;
    public static final int emailModeLabel = R.id.email_mode_label;
    /**
     * empty_text reads R.id.empty_text, while emptyView reads R.id.empty_view: these are two
     * different views, not two names for one.
     */
    public static final int empty_text = R.id.empty_text;
    public static final int emptyView = R.id.empty_view;
    public static final int error_layout = R.id.error_layout;
    public static final int error_text = R.id.error_text;
    public static final int facebookSignInButton = R.id.facebook_sign_in_button;
    public static final int first_name_input = R.id.first_name_input;
    public static final int footerLayout = R.id.footer_layout;
    public static final int forgotPasswordCard = R.id.forgot_password_card;
    public static final int forgotPasswordLink = R.id.forgot_password_link;
    public static final int fragment_container = R.id.fragment_container;
    public static final int gallery_option = R.id.gallery_option;
    public static final int gender_input = R.id.gender_input;
    public static final int googleSignInButton = R.id.google_sign_in_button;
    /**
     * grid_view and gridView both read R.id.grid_view, but gridview, without the underscore, reads
     * R.id.gridview, a separate id; the three names differ only in case and underscore.
     */
    public static final int grid_view = R.id.grid_view;
    public static final int gridview = R.id.gridview;
    public static final int gridView = R.id.grid_view;
    public static final int headerText = R.id.header_text;
    public static final int infoLayout = R.id.info_layout;
    public static final int issue_date = R.id.issue_date;
    public static final int issue_image = R.id.issue_image;
    public static final int issue_title = R.id.issue_title;
    public static final int issuesGrid = R.id.issues_grid;
    public static final int last_name_input = R.id.last_name_input;
    public static final int layout_total = R.id.layout_total;
    public static final int leftAdLayout = R.id.left_ad_layout;
    public static final int linear_layout_shelf_list = R.id.linear_layout_shelf_list;
    public static final int load_more_layout = R.id.load_more_layout;
    public static final int loading_layout = R.id.loading_layout;
    public static final int loadingBar = R.id.loading_bar;
    public static final int loadMore = R.id.load_more;
    public static final int loginCard = R.id.login_card;
    /**
     * menu_last_read reads R.id.menu_last_read, while menuLastReads reads R.id.menu_last_reads, so
     * these are two distinct menu items.
     */
    public static final int menu_last_read = R.id.menu_last_read;
    public static final int menu_login = R.id.menu_login;
    public static final int menuClose = R.id.menu_close;
    public static final int menuDeleteAll = R.id.menu_delete_all;
    public static final int menuDrawer = R.id.menu_drawer;
    public static final int menuHiddenItem = R.id.menu_hidden_item;
    public static final int menuLastReads = R.id.menu_last_reads;
    public static final int menuSearch = R.id.menu_search;
    public static final int message_text = R.id.message_text;
    public static final int messageText = R.id.message_text;
    public static final int monthlyPlansLayout = R.id.monthly_plans_layout;
    public static final int newPasswordInput = R.id.new_password_input;
    /**
     * oneMonthButton, threeMonthButton, sixMonthButton and twelveMonthButton are four separate
     * ids, one per plan length; only singleIssueButton sits beside them as a further purchase
     * button.
     */
    public static final int oneMonthButton = R.id.one_month_button;
    public static final int otpLabel = R.id.otp_label;
    public static final int otpLoginLink = R.id.otp_login_link;
    public static final int otpSwitch = R.id.otp_switch;
    public static final int planLayout = R.id.plan_layout;
    public static final int price_text = R.id.price_text;
    public static final int priceText = R.id.price_text;
    public static final int primaryInput = R.id.primary_input;
    /**
     * Two ids with two names each: progress_bar and progressBar read R.id.progress_bar, while
     * progress_view and progressView read R.id.progress_view.
     */
    public static final int progress_bar = R.id.progress_bar;
    public static final int progress_view = R.id.progress_view;
    public static final int progressBar = R.id.progress_bar;
    public static final int progressView = R.id.progress_view;
    public static final int purchaseLayout = R.id.purchase_layout;
    public static final int read_button = R.id.read_button;
    public static final int readButton = R.id.read_button;
    public static final int registerLink = R.id.register_link;
    public static final int relatedAdLayout = R.id.related_ad_layout;
    public static final int relatedContainer = R.id.related_container;
    public static final int remove_option = R.id.remove_option;
    public static final int renewButton = R.id.renew_button;
    public static final int rePasswordInput = R.id.re_password_input;
    public static final int resetButton = R.id.reset_button;
    public static final int resetCard = R.id.reset_card;
    public static final int rightAdLayout = R.id.right_ad_layout;
    public static final int root_layout = R.id.root_layout;
    public static final int save_button = R.id.save_button;
    public static final int secondaryInput = R.id.secondary_input;
    public static final int secondButton = R.id.second_button;
    public static final int sendButton = R.id.send_button;
    public static final int shopButton = R.id.shop_button;
    public static final int singleIssueButton = R.id.single_issue_button;
    public static final int sixMonthButton = R.id.six_month_button;
    public static final int socialButtonsLayout = R.id.social_buttons_layout;
    public static final int submitButton = R.id.submit_button;
    public static final int subscribeButton = R.id.subscribe_button;
    public static final int subtitle_text = R.id.subtitle_text;
    public static final int subtitleText = R.id.subtitle_text;
    public static final int summary_text = R.id.summary_text;
    /**
     * tab_strip and tabs are different ids, not aliases.
     */
    public static final int tab_strip = R.id.tab_strip;
    public static final int tabs = R.id.tabs;
    public static final int termsText = R.id.terms_text;
    public static final int threeMonthButton = R.id.three_month_button;
    /**
     * title_text and titleText both read R.id.title_text, while titleName reads R.id.title_name, a
     * different view.
     */
    public static final int title_text = R.id.title_text;
    public static final int titleName = R.id.title_name;
    public static final int titleText = R.id.title_text;
    public static final int toolbar = R.id.toolbar;
    public static final int total_value_text = R.id.total_value_text;
    public static final int twelveMonthButton = R.id.twelve_month_button;
    public static final int view_pager = R.id.view_pager;
    public static final int viewPager = R.id.view_pager;
    public static final int volume_root = R.id.volume_root;
    public static final int wrapLayout = R.id.wrap_layout;

    // group: accounts

    // group: shelf

    // group: home
    public static final int rowIcon = R.id.row_icon;
    /**
     * The home group's ids use camelCase names only, with no snake_case twin; cellCover and
     * cellName are distinct from the core coverImage and the title ids.
     */
    public static final int rowTitle = R.id.row_title;
    public static final int pageGrid = R.id.page_grid;
    public static final int pageMessage = R.id.page_message;
    public static final int cellCover = R.id.cell_cover;
    public static final int cellName = R.id.cell_name;

    // group: titles
    public static final int digicaseCover = R.id.digicase_cover;
    /**
     * The titles group's digicase and group ids have camelCase names only.
     */
    public static final int digicaseName = R.id.digicase_name;
    public static final int digicasePrice = R.id.digicase_price;
    public static final int groupItems = R.id.group_items;
    public static final int groupName = R.id.group_name;
    public static final int groupPlans = R.id.group_plans;

    // group: store
    public static final int cart_item_title = R.id.cart_item_title;
    /**
     * The store group's cart item ids have snake_case names only.
     */
    public static final int cart_item_price = R.id.cart_item_price;

    // group: start

    private ResIds() {
    }
}
