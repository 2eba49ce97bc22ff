/*
 * Exposes layout resource ids from the library's R class under Java names, grouped by feature
 * under comments. Core, shelf, home, titles and store have entries, while accounts and start are
 * empty. Names mix snake_case and camelCase; most keep the layout file name, but several camelCase
 * names, such as configActivity for config_activity, change its word order or case, so search by
 * the R.layout field, not by the constant's name.
 */
package res;

import android.wl.paidlib.R;

public final class LayoutIds {
    // group: core
    public static final int activity_allissues = R.layout.activity_allissues;
    public static final int activity_cart = R.layout.activity_cart;
    public static final int activity_home_collection = R.layout.activity_home_collection;
    public static final int activity_my_subscriptions = R.layout.activity_my_subscriptions;
    public static final int activity_search_collection = R.layout.activity_search_collection;
    public static final int activity_shelf = R.layout.activity_shelf;
    public static final int activity_shelf_title_issues = R.layout.activity_shelf_title_issues;
    public static final int activity_volume = R.layout.activity_volume;
    /**
     * The camelCase name differs from its layout file, activity_sso_login.
     */
    public static final int activitySsoLogin = R.layout.activity_sso_login;
    public static final int activityTitleDescription = R.layout.activity_title_description;
    public static final int configActivity = R.layout.config_activity;
    public static final int homeActivity = R.layout.home_activity;
    public static final int item_search_issue = R.layout.item_search_issue;
    public static final int itemIssueGrid = R.layout.item_issue_grid;
    public static final int lastReadActivity = R.layout.last_read_activity;
    public static final int paid__activity_my_profile = R.layout.paid__activity_my_profile;
    public static final int paid__layout_countries_dialog = R.layout.paid__layout_countries_dialog;
    public static final int paid__layout_dialog = R.layout.paid__layout_dialog;

    // group: accounts

    // group: shelf
    public static final int itemShelfCell = R.layout.item_shelf_cell;

    // group: home
    public static final int drawerRow = R.layout.drawer_row;
    /**
     * The home group's layouts use camelCase names only, with no snake_case twin.
     */
    public static final int collectionPage = R.layout.collection_page;
    public static final int collectionCell = R.layout.collection_cell;

    // group: titles
    public static final int itemDigicase = R.layout.item_digicase;
    /**
     * itemDigicase and itemDigicaseGroup are two different layouts; the second is its own R.layout
     * field.
     */
    public static final int itemDigicaseGroup = R.layout.item_digicase_group;

    // group: store
    public static final int item_cart = R.layout.item_cart;

    // group: start

    private LayoutIds() {
    }
}
