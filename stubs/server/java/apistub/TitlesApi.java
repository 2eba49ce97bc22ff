/*
 * Stand-in for the title page's endpoints (api.publisher.example, api.epaper-store.example): a title
 * with its volumes (paged, by year/month), clips, the title with its digicase groups by slug, volume
 * access and the last active subscription (from the user's purchases, kept by ShelfApi), the renew
 * list of a white-label key, and the digicase purchase, which only opens an unpaid order with the
 * store and answers its payment page. Nothing is paid here: StoreApi's payment-confirm does that.
 * Data: titles, volumes, plans, digicases, clips, publishers. Answers: {"status": true, ...}.
 */
package apistub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TitlesApi implements ApiServer.Module {
    /** price_json key and months of each subscription_id (1 = single issue, 5 = one month, 2/3/4 = 3/6/12 months). */
    private static final String[] PLAN_KEYS = {"", "issue", "months_3", "months_6", "months_12", "months_1"};
    private static final int[] PLAN_MONTHS = {0, 0, 3, 6, 12, 1};
    private ApiServer s;

    @Override
    public void register(ApiServer server) {
        s = server;
        s.route("/v1/content/titlevolumes/", this::titleVolumes);
        s.route("/v2/content/titlevolumes/", this::titleVolumes);
        s.route("/v2/clip/get/", this::clips);
        s.route("/v2/content/titleinfo/slug/", call -> ok(find("titles", "slug", call.segment("slug"))).put("groups", groups(call)));
        s.route("/v2/user/shelf/purchasedvolumes/", this::access);
        s.route("/v2/user/shelf/lastactivesubscription/", this::lastSubscription);
        s.route("/v2/digicase/getrenewlist", this::renewList);
        s.route("/v2/digicase/submitpurchase", this::submit);
    }

    /** Newest first; page/N of record/N (default 20); yyyy/Y and mm/MM narrow it to a year or month. */
    private Object titleVolumes(ApiServer.Call call) throws Exception {
        JSONObject title = find("titles", "id", call.segment("title_id"));
        String month = call.segment("yyyy") + (call.segment("mm").isEmpty() ? "" : "-" + call.segment("mm"));
        List<JSONObject> all = volumes(title.optString("id"), month);
        int page = Integer.parseInt(call.segment("page"));
        int record = call.segment("record").isEmpty() ? 20 : Integer.parseInt(call.segment("record"));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * record; i < Math.min(all.size(), page * record); i++) {
            JSONObject v = all.get(i);
            list.put(new JSONObject().put("volume_id", v.optString("id")).put("title_id", v.optString("title_id"))
                    .put("name", v.optString("name")).put("date", v.optString("date"))
                    .put("cover_url", "https://img.epaper.example/volumes/" + v.optString("id") + ".jpg"));
        }
        return ok(title).put("volumes", list).put("has_more", page * record < all.size());
    }

    /** A clip with the date of its volume. */
    private Object clips(ApiServer.Call call) throws Exception {
        JSONArray all = s.array("clips");
        JSONArray list = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = new JSONObject(all.getJSONObject(i).toString());
            if (c.optString("title_id").equals(call.segment("title_id"))) {
                list.put(c.put("date", find("volumes", "id", c.optString("volume_id")).optString("date")));
            }
        }
        return new JSONObject().put("status", true).put("clips", list);
    }

    /** The title's digicase groups: their issues and, as plans, the plans.json entries they name. */
    private JSONArray groups(ApiServer.Call call) throws Exception {
        String titleId = find("titles", "slug", call.segment("slug")).optString("id");
        JSONArray all = s.object("digicases").getJSONArray("groups");
        JSONArray groups = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject g = all.getJSONObject(i);
            if (g.optString("title_id").equals(titleId)) {
                JSONArray items = new JSONArray();
                for (int j = 0; j < g.getJSONArray("items").length(); j++) {
                    items.put(find("digicases", "digicase_id", g.getJSONArray("items").getString(j)));
                }
                JSONArray plans = new JSONArray();
                for (int j = 0; j < g.getJSONArray("plan_ids").length(); j++) {
                    JSONObject p = find("plans", "id", g.getJSONArray("plan_ids").getString(j));
                    int planId = 1;
                    for (int id = 2; id < PLAN_MONTHS.length; id++) {
                        planId = PLAN_MONTHS[id] == p.optInt("months") ? id : planId;
                    }
                    plans.put(new JSONObject().put("digicase_id", "p" + p.optString("id")).put("type", "plan")
                            .put("name", p.optString("name")).put("price", p.optString("price"))
                            .put("currency", p.optString("currency")).put("plan_id", planId));
                }
                groups.put(new JSONObject().put("name", g.optString("name")).put("items", items).put("plans", plans));
            }
        }
        return groups;
    }

    /** session_key/K/vol_id/V: may the user read V in full, and has the subscription that gave it lapsed. */
    private Object access(ApiServer.Call call) throws Exception {
        String email = s.email(call);
        if (email == null) {
            throw new ApiServer.Failure(401, "Invalid session");
        }
        JSONObject volume = find("volumes", "id", call.segment("vol_id"));
        boolean access = ShelfApi.hasPurchase(email, volume.optString("id"));
        String ends = subscriptionEnd(email, volume.optString("title_id"));
        return new JSONObject().put("status", true).put("access", access)
                .put("expiring", access && ends != null && ends.compareTo(newest(volume.optString("title_id"))) <= 0);
    }

    private Object lastSubscription(ApiServer.Call call) throws Exception {
        String email = s.email(call);
        if (email == null) {
            throw new ApiServer.Failure(401, "Invalid session");
        }
        String titleId = call.segment("title_id");
        String ends = subscriptionEnd(email, titleId);
        return new JSONObject().put("status", true).put("active", ends != null && ends.compareTo(newest(titleId)) > 0)
                .put("ends", ends == null ? "" : ends);
    }

    /** The renewable digicases of the titles of the publisher whose white-label key is wl_key. */
    private Object renewList(ApiServer.Call call) throws Exception {
        String publisherId = null;
        JSONObject publishers = s.object("publishers");
        for (Iterator<String> it = publishers.keys(); it.hasNext(); ) {
            JSONObject p = publishers.getJSONObject(it.next());
            if (p.optString("wl_key").equals(call.param("wl_key"))) {
                publisherId = p.optString("publisher_id");
            }
        }
        if (publisherId == null) {
            throw new ApiServer.Failure(404, "Unknown wl_key");
        }
        JSONArray all = s.object("digicases").getJSONArray("digicases");
        JSONArray renew = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject d = all.getJSONObject(i);
            if (d.optBoolean("renewable") && find("titles", "id", d.optString("title_id")).optString("publisher_id").equals(publisherId)) {
                renew.put(d.optString("digicase_id"));
            }
        }
        return new JSONObject().put("status", true).put("renew", renew);
    }

    /**
     * session_key, vol_id, title_id, subscription_id: the volume (single issue) or the title's volumes
     * of the plan's months from it go into the user's unpaid order; answers its payment page url.
     */
    private Object submit(ApiServer.Call call) throws Exception {
        String email = s.user(call).optString("email");
        JSONObject title = find("titles", "id", call.param("title_id"));
        JSONObject volume = find("volumes", "id", call.param("vol_id"));
        int plan = Integer.parseInt(call.param("subscription_id"));
        String price = title.getJSONObject("price_json").optString(PLAN_KEYS[plan], "null");
        if (price.equals("null") || Double.parseDouble(price) <= 0) {
            throw new ApiServer.Failure(400, "This plan is not offered for " + title.optString("name"));
        }
        String from = volume.optString("date");
        String ends = LocalDate.parse(from).plusMonths(PLAN_MONTHS[plan]).toString();
        List<String> ids = new ArrayList<>();
        for (JSONObject v : volumes(title.optString("id"), "")) {
            if (v == volume || (plan != 1 && v.optString("date").compareTo(from) >= 0 && v.optString("date").compareTo(ends) < 0)) {
                ids.add(0, v.optString("id"));
            }
        }
        String orderId = StoreApi.addToOrder(email, ids);
        if (plan != 1) {
            ShelfApi.SUBSCRIPTIONS.add(new JSONObject().put("email", email).put("title_id", title.optString("id"))
                    .put("first_volume", ids.get(0)).put("ends", ends));
        }
        return new JSONObject().put("status", true).put("order_id", orderId).put("url",
                "https://www.epaper-store.example/m/checkoutv2?src=digicase&order_id=" + orderId + "&session_key=" + call.param("session_key"));
    }

    /** The latest end of the user's paid subscriptions of the title, or null. */
    private String subscriptionEnd(String email, String titleId) {
        String ends = null;
        for (JSONObject sub : ShelfApi.subscriptions(email)) {
            if (sub.optString("title_id").equals(titleId) && sub.has("ends")
                    && (ends == null || sub.optString("ends").compareTo(ends) > 0)) {
                ends = sub.optString("ends");
            }
        }
        return ends;
    }

    private String newest(String titleId) throws Exception {
        return volumes(titleId, "").get(0).optString("date");
    }

    /** The title's volumes whose date starts with datePrefix, newest first. */
    private List<JSONObject> volumes(String titleId, String datePrefix) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = s.array("volumes");
        for (int i = 0; i < all.length(); i++) {
            JSONObject v = all.getJSONObject(i);
            if (v.optString("title_id").equals(titleId) && v.optString("date").startsWith(datePrefix)) {
                found.add(v);
            }
        }
        found.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
        return found;
    }

    /** The entry of data file NAME (an array, or the array under that key of digicases.json) whose KEY is VALUE. */
    private JSONObject find(String name, String key, String value) throws Exception {
        JSONArray all = name.equals("digicases") ? s.object("digicases").getJSONArray("digicases") : s.array(name);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString(key).equals(value)) {
                return all.getJSONObject(i);
            }
        }
        throw new ApiServer.Failure(404, "No such " + key + " " + value);
    }

    /** {"status": true, "title": the title as the app reads it}, its digicases and plan prices included. */
    private JSONObject ok(JSONObject t) throws Exception {
        JSONObject prices = t.getJSONObject("price_json");
        boolean hasPlans = false;
        for (Iterator<String> it = prices.keys(); it.hasNext(); ) {
            String price = prices.getString(it.next());
            hasPlans |= !price.equals("null") && Double.parseDouble(price) > 0;
        }
        JSONArray digicases = new JSONArray();
        JSONArray all = s.object("digicases").getJSONArray("digicases");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("title_id").equals(t.optString("id"))) {
                digicases.put(all.getJSONObject(i));
            }
        }
        JSONObject title = new JSONObject().put("title_id", t.optString("id")).put("title_name", t.optString("name"))
                .put("slug", t.optString("slug")).put("description", t.optString("description"))
                .put("price", t.optString("price")).put("is_free", t.optBoolean("is_free")).put("has_plans", hasPlans)
                .put("price_json", prices).put("thumbnail_url", t.optString("cover_url")).put("digicases", digicases);
        return new JSONObject().put("status", true).put("title", title);
    }
}
