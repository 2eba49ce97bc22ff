package api;

/** Endpoint bases of the title page; callers append the rest. */
public final class ApiUrls {
    /** + "session_key/{key}/vol_id/{id}": whether the user may read that volume in full. */
    public static final String volumeAccessUrl = "https://api.publisher.example/v2/user/shelf/purchasedvolumes/";
    /** + slug: the title with its digicase groups. */
    public static final String titleBySlugUrl = "https://api.publisher.example/v2/content/titleinfo/slug/";
    /** POST session_key, vol_id, title_id, subscription_id: answers the payment page's url. */
    public static final String submitPurchaseUrl = "https://api.publisher.example/v2/digicase/submitpurchase";

    private ApiUrls() {
    }
}
