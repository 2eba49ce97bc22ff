package callback;

import org.json.JSONObject;

/** The answers of the store requests (purchase, add to cart) to the screen that sent them. */
public interface VolleyCallback {
    void onCheckoutResult(Boolean proceed);

    /** error holds "code" and "message"; requestCheckout tells whether the request was to go on to checkout. */
    void onRequestError(JSONObject error, Boolean requestCheckout);
}
