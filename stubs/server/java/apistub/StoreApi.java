/*
 * Stand-in for the store endpoints of api.epaper.example / api.epaper-store.example and the checkout
 * page of www.epaper-store.example: volume detail, shelf check, cart, purchase (an unpaid order),
 * the checkout page, and payment-confirm, which stands in for the payment provider. Nothing is ever
 * paid by the server itself: only payment-confirm (called by a test) moves an order's and the cart's
 * volumes to the user's purchases (ShelfApi). Answers: {"status": true, ...} or {"status": false, "code", "message"}.
 */
package apistub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StoreApi implements ApiServer.Module {
    /** Volume ids in each user's cart, by email. */
    private static final Map<String, Set<String>> CARTS = new ConcurrentHashMap<>();
    /** Each user's unpaid order, by email. */
    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    private ApiServer server;

    /** An unpaid order: its id (what the payment provider confirms) and its volume ids. */
    private static class Order {
        final String id = UUID.randomUUID().toString().substring(0, 8);
        final Set<String> volumes = new LinkedHashSet<>();
    }

    /** Puts volumes into the user's unpaid order (TitlesApi's digicase purchase); returns the order's id. */
    public static String addToOrder(String email, List<String> volumeIds) {
        pending(email).addAll(volumeIds);
        return order(email).id;
    }

    @Override
    public void register(ApiServer s) {
        server = s;
        s.route("/v2/content/volumedetail/", call -> {
            JSONObject volume = volume(call.segment("volume_id"));
            return volume == null ? fail(404, "No such volume") : ok().put("volume", detail(volume));
        });
        s.route("/v2/content/collection/", this::collection);
        s.route("/v2/user/shelf/isissueexists/", call -> {
            String email = s.email(call);
            return email == null ? fail(1001, "Invalid session")
                    : ok().put("exists", ShelfApi.hasPurchase(email, call.segment("vol_id")));
        });
        s.route("/v2/store/cart/get/", this::cart);
        s.route("/v2/store/cart/add/", this::addToCart);
        s.route("/v2/store/cart/remove/", this::removeFromCart);
        s.route("/v2/store/purchase/", this::purchase);
        s.route("/m/checkoutv2", this::checkoutPage);
        s.route("/v2/store/payment/confirm/", this::confirmPayment);
    }

    private Object cart(ApiServer.Call call) throws Exception {
        String email = server.email(call);
        if (email == null) {
            return fail(1001, "Invalid session");
        }
        JSONArray items = new JSONArray();
        double total = 0;
        double payable = 0;
        for (String id : cartOf(email)) {
            JSONObject volume = volume(id);
            items.put(volume);
            total += volume.optDouble("list_price");
            payable += volume.optDouble("price");
        }
        return ok().put("items", items).put("total_price", money(total)).put("payable_amount", money(payable));
    }

    private Object addToCart(ApiServer.Call call) throws Exception {
        String email = server.email(call);
        String id = call.param("volume_id");
        if (email == null) {
            return fail(1001, "Invalid session");
        } else if (volume(id) == null) {
            return fail(404, "No such volume");
        } else if (ShelfApi.hasPurchase(email, id)) {
            return fail(1203, "Already in your shelf");
        } else if (cartOf(email).contains(id) || pending(email).contains(id)) {
            return fail(1202, "Already in your cart");
        }
        cartOf(email).add(id);
        return ok().put("count", cartOf(email).size());
    }

    private Object removeFromCart(ApiServer.Call call) throws Exception {
        String email = server.email(call);
        if (email == null) {
            return fail(1001, "Invalid session");
        }
        return cartOf(email).remove(call.param("volume_id")) ? ok() : fail(404, "Not in your cart");
    }

    /** checkout=1 adds the volume to the user's unpaid order; checkout=0 grants reading a free or owned volume. */
    private Object purchase(ApiServer.Call call) throws Exception {
        String email = server.email(call);
        String id = call.param("volume_id");
        JSONObject volume = volume(id);
        if (volume == null) {
            return fail(404, "No such volume");
        } else if (!call.param("checkout").equals("1")) {
            if (volume.optDouble("price") <= 0 || (email != null && ShelfApi.hasPurchase(email, id))) {
                return ok().put("volume_id", id);
            }
            return fail(1204, "Buy this volume to read it");
        } else if (email == null) {
            return fail(1001, "Invalid session");
        } else if (ShelfApi.hasPurchase(email, id)) {
            return fail(1203, "Already in your shelf");
        } else if (pending(email).contains(id)) {
            return fail(1202, "This volume awaits payment");
        }
        pending(email).add(id);
        cartOf(email).remove(id);
        return ok().put("order_id", order(email).id);
    }

    /** The page the app posts session_key to: it lists the cart and the unpaid order, which stay until payment. */
    private Object checkoutPage(ApiServer.Call call) throws Exception {
        String email = server.email(call);
        if (email == null) {
            return "<html><body><p>Please log in to check out.</p></body></html>";
        }
        StringBuilder rows = new StringBuilder();
        double payable = 0;
        for (String id : payable(email)) {
            JSONObject volume = volume(id);
            payable += volume.optDouble("price");
            rows.append("<li>").append(volume.optString("name")).append(" INR ")
                    .append(money(volume.optDouble("price"))).append("</li>");
        }
        return "<html><body><h3>Order " + order(email).id + "</h3><ul>" + rows
                + "</ul><p>To pay: INR " + money(payable) + "</p>"
                + "<p>Payment is made with the payment provider.</p>"
                + "<button onclick=\"Android.continueShopping()\">Continue shopping</button>"
                + "</body></html>";
    }

    /** Stands in for the payment provider's confirmation of order_id: the order and the cart go to the shelf. */
    private Object confirmPayment(ApiServer.Call call) throws Exception {
        for (Map.Entry<String, Order> entry : ORDERS.entrySet()) {
            if (entry.getValue().id.equals(call.param("order_id"))) {
                Set<String> paid = payable(entry.getKey());
                for (String id : paid) {
                    ShelfApi.addPurchase(entry.getKey(), id);
                }
                ORDERS.remove(entry.getKey());
                cartOf(entry.getKey()).clear();
                return ok().put("volumes", new JSONArray(paid));
            }
        }
        return fail(404, "No such unpaid order");
    }

    /** A collection's name and the volumes of its titles, with their covers. */
    private Object collection(ApiServer.Call call) throws Exception {
        JSONArray collections = server.array("collections");
        for (int i = 0; i < collections.length(); i++) {
            JSONObject collection = collections.getJSONObject(i);
            if (collection.optString("id").equals(call.segment("collection_id"))) {
                Set<String> titleIds = new LinkedHashSet<>();
                JSONArray ids = collection.optJSONArray("title_ids");
                for (int j = 0; j < ids.length(); j++) {
                    titleIds.add(ids.optString(j));
                }
                JSONArray volumes = new JSONArray();
                JSONArray all = server.array("volumes");
                for (int j = 0; j < all.length(); j++) {
                    if (titleIds.contains(all.getJSONObject(j).optString("title_id"))) {
                        volumes.put(detail(all.getJSONObject(j)));
                    }
                }
                return ok().put("name", collection.optString("name")).put("volumes", volumes);
            }
        }
        return fail(404, "No such collection");
    }

    private JSONObject volume(String id) {
        JSONArray volumes = server.array("volumes");
        for (int i = 0; i < volumes.length(); i++) {
            if (volumes.optJSONObject(i).optString("id").equals(id)) {
                return volumes.optJSONObject(i);
            }
        }
        return null;
    }

    /** A volume with what its title tells about it: subtitle, detail line, summary and cover. */
    private JSONObject detail(JSONObject volume) throws Exception {
        JSONObject detail = new JSONObject(volume.toString());
        JSONArray titles = server.array("titles");
        for (int i = 0; i < titles.length(); i++) {
            JSONObject title = titles.getJSONObject(i);
            if (title.optString("id").equals(volume.optString("title_id"))) {
                detail.put("subtitle", title.optString("subtitle"))
                        .put("detail", title.optString("category") + ", " + volume.optString("date"))
                        .put("summary", title.optString("description"))
                        .put("image_url", title.optString("cover_url"));
            }
        }
        return detail;
    }

    private static Set<String> cartOf(String email) {
        return CARTS.computeIfAbsent(email, e -> new LinkedHashSet<>());
    }

    private static Order order(String email) {
        return ORDERS.computeIfAbsent(email, e -> new Order());
    }

    /** The volume ids of the user's unpaid order. */
    private static Set<String> pending(String email) {
        return order(email).volumes;
    }

    /** What the checkout page asks to pay: the unpaid order and the cart. */
    private static Set<String> payable(String email) {
        Set<String> ids = new LinkedHashSet<>(pending(email));
        ids.addAll(cartOf(email));
        return ids;
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("status", true);
    }

    private static JSONObject fail(int code, String message) throws Exception {
        return new JSONObject().put("status", false).put("code", code).put("message", message);
    }
}
