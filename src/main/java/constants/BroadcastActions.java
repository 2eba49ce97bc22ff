package constants;

/** Actions of the broadcasts the library receives. */
public final class BroadcastActions {
    /** A search request; its extra "search_query" holds the keyword. */
    public static final String SEARCH = "android.wl.paidlib.SEARCH";

    private BroadcastActions() {
    }
}
