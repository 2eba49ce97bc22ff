package core;

import config.AppConfig;
import epaper.SearchHelper;

/**
 * Takes a search keyword sent to the library (the SEARCH broadcast) and starts the same search as
 * the host's search_query: within the publisher the library was started for.
 */
public class SearchHandler {
    private static SearchHandler instance;

    public static SearchHandler getInstance() {
        if (instance == null) {
            instance = new SearchHandler();
        }
        return instance;
    }

    public void onSearchQuery(String keyword) {
        AppConfig config = AppConfig.getInstance();
        new SearchHelper(config.appContext.getApplicationContext()).search(keyword, config.publisherId);
    }
}
