/*
 * Sends the user's cart calls to the store API through StoreCall and hands each answer back to the
 * activity. Every call starts from params(), which reads the session key when the call is made,
 * and appends get/, add/ or remove/ to CART_URL. The answer lambdas cast the activity to
 * BaseActivity or VolleyCallback only when the response arrives, so an activity that lacks the
 * needed type fails then with a ClassCastException, not at construction.
 */
package request;

import android.app.Activity;

import base.BaseActivity;

import callback.VolleyCallback;

import kb.CartResponse;

import model.SessionManager;

import java.util.HashMap;

/**
 * The user's cart on the store API: fetch() answers the activity's onCartLoaded/onCartError
 * (code 1001: the session is not valid), addToCart answers VolleyCallback (code 1202: already in
 * the cart), removeFromCart answers onDeleteSuccess/onDeleteFailed.
 */
public class CartFetcher {
    public static final String CART_URL = "https://api.epaper-store.example/v2/store/cart/";
    /**
     * Public and mutable; the lambdas read this field when the answer arrives, so reassigning it
     * sends pending answers to the new activity.
     */
    public Activity activity;

    public CartFetcher(Activity activity) {
        this.activity = activity;
    }

    public void fetch() {
        // params() never returns null, so StoreCall sends a POST here rather than a GET.
        StoreCall.send(activity, CART_URL + "get/", params(), "cart.get.volley.tag", (json, ok) -> {
            BaseActivity base = (BaseActivity) activity;
            if (ok) {
                base.onCartLoaded(CartResponse.fromJson(json));
            } else {
                // On failure json is either the server's error body or StoreCall's own error
                // object, whose code is the HTTP status, or 0 when there was no network response;
                // a missing code also reads as 0.
                base.onCartError(json.optInt("code"));
            }
        });
    }

    public void addToCart(String volumeId, String catalogId, final boolean checkout) {
        HashMap<String, String> params = params();
        params.put("volume_id", volumeId);
        // A null catalogId is sent as an empty string, so the key is always present in the body.
        params.put("catalog_id", catalogId == null ? "" : catalogId);
        StoreCall.send(activity, CART_URL + "add/", params, "cart.add.volley.tag", (json, ok) -> {
            VolleyCallback callback = (VolleyCallback) activity;
            if (ok) {
                callback.onCheckoutResult(checkout);
            } else {
                callback.onRequestError(json, checkout);
            }
        });
    }

    public void removeFromCart(String volumeId) {
        HashMap<String, String> params = params();
        params.put("volume_id", volumeId);
        StoreCall.send(activity, CART_URL + "remove/", params, "cart.remove.volley.tag", (json, ok) -> {
            BaseActivity base = (BaseActivity) activity;
            if (ok) {
                base.onDeleteSuccess();
            } else {
                base.onDeleteFailed();
            }
        });
    }

    /**
     * Builds a fresh map on each call, so callers may add keys without touching other requests; a
     * null session key becomes "" and the request is still sent.
     */
    private HashMap<String, String> params() {
        HashMap<String, String> params = new HashMap<>();
        String sessionKey = SessionManager.getSessionKey(activity);
        params.put("session_key", sessionKey == null ? "" : sessionKey);
        return params;
    }
}
