package kb;

import model.Issue;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The user's cart as the store API sends it: its volumes, their total and the amount to pay. */
public class CartResponse {
    public ArrayList<Issue> items = new ArrayList<>();
    public String totalPrice;
    public String payableAmount;

    public static CartResponse fromJson(JSONObject json) {
        CartResponse cart = new CartResponse();
        JSONArray items = json.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            cart.items.add(Issue.fromJson(items.optJSONObject(i)));
        }
        cart.totalPrice = json.optString("total_price", "0");
        cart.payableAmount = json.optString("payable_amount", cart.totalPrice);
        return cart;
    }
}
