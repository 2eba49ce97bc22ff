/*
 * Stand-in for the shelf endpoints of api.publisher.example: the user's titles on the shelf
 * (status 1) or in the archive (status 0), a title's issues on the shelf by page, the publisher
 * detail, and the user's subscriptions. Each user's shelf is kept here: seeded from data/shelf.json,
 * added to only by StoreApi's payment-confirm (addPurchase). So are the subscriptions: the seeded
 * ones, whose title's issues are all on the shelf, and the plans bought on a title page (TitlesApi),
 * in force once paid. Answers: {"status": true, ...}; a call without a valid session is a 401.
 */
package apistub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShelfApi implements ApiServer.Module {
    static final int PAGE_SIZE = 4;
    /** Each user's shelf by email: volume id to status ("1" on the shelf, "0" archived). */
    private static final Map<String, Map<String, String>> SHELVES = new ConcurrentHashMap<>();
    /** Subscriptions: email, title_id and, for a bought plan, first_volume (paid once it is on the shelf) and ends. */
    static final List<JSONObject> SUBSCRIPTIONS = new CopyOnWriteArrayList<>();

    /** A paid volume goes to the user's shelf. */
    public static void addPurchase(String email, String volumeId) {
        shelf(email).put(volumeId, "1");
    }

    public static boolean hasPurchase(String email, String volumeId) {
        return shelf(email).containsKey(volumeId);
    }

    private static Map<String, String> shelf(String email) {
        return SHELVES.computeIfAbsent(email, e -> new ConcurrentHashMap<>());
    }

    /** The user's subscriptions in force: the seeded ones and the paid plans. */
    static List<JSONObject> subscriptions(String email) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject sub : SUBSCRIPTIONS) {
            if (sub.optString("email").equals(email) && (!sub.has("first_volume") || hasPurchase(email, sub.optString("first_volume")))) {
                found.add(sub);
            }
        }
        return found;
    }

    /** Whether the user has a subscription in force of the title; seededOnly: one that holds all its issues. */
    private static boolean subscribes(String email, String titleId, boolean seededOnly) {
        for (JSONObject sub : subscriptions(email)) {
            if (sub.optString("title_id").equals(titleId) && !(seededOnly && sub.has("ends"))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void register(ApiServer s) {
        JSONObject seed = s.object("shelf");
        for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
            String email = it.next();
            JSONObject user = seed.optJSONObject(email);
            for (String status : new String[]{"purchases", "archived"}) {
                JSONArray ids = user.optJSONArray(status);
                for (int i = 0; i < ids.length(); i++) {
                    shelf(email).putIfAbsent(ids.optString(i), status.equals("archived") ? "0" : "1");
                }
            }
            JSONArray titles = user.optJSONArray("subscriptions");
            for (int i = 0; i < titles.length(); i++) {
                SUBSCRIPTIONS.add(new JSONObject(Map.of("email", email, "title_id", titles.optString(i))));
            }
        }
        s.route("/v2/user/shelf/titles/", call -> titles(s, email(s, call), call.segment("status"), call.segment("type")));
        s.route("/v2/user/shelf/volumes/", call -> volumes(s, email(s, call), call));
        s.route("/v1/content/publisherdetail/", call -> publisher(s, call.segment("publisher_id")));
        s.route("/v2/user/subscriptions/", call -> {
            String email = email(s, call);
            JSONArray list = new JSONArray();
            JSONArray titles = s.array("titles");
            for (int i = 0; i < titles.length(); i++) {
                if (subscribes(email, titles.getJSONObject(i).optString("id"), false)) {
                    list.put(title(titles.getJSONObject(i)));
                }
            }
            return ok().put("titles", list);
        });
    }

    /** The email of the session the call carries, else a 401. */
    private static String email(ApiServer s, ApiServer.Call call) {
        String email = s.email(call);
        if (email == null) {
            throw new ApiServer.Failure(401, "Invalid session");
        }
        return email;
    }

    /** Whether the volume is on the user's shelf with this status. */
    private static boolean held(String email, String status, JSONObject volume) {
        return status.equals(shelf(email).get(volume.optString("id")))
                || status.equals("1") && subscribes(email, volume.optString("title_id"), true);
    }

    private static Object titles(ApiServer s, String email, String status, String type) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray titles = s.array("titles");
        JSONArray volumes = s.array("volumes");
        for (int i = 0; i < titles.length(); i++) {
            JSONObject title = titles.getJSONObject(i);
            boolean held = false;
            for (int j = 0; j < volumes.length(); j++) {
                JSONObject volume = volumes.getJSONObject(j);
                held |= volume.optString("title_id").equals(title.optString("id")) && held(email, status, volume);
            }
            if (held && (type.isEmpty() || type.equals(title.optString("type")))) {
                list.put(title(title));
            }
        }
        return ok().put("titles", list);
    }

    /** Page n (from 1) of the title's volumes on the shelf with that status, PAGE_SIZE at a time. */
    private static Object volumes(ApiServer s, String email, ApiServer.Call call) throws JSONException {
        JSONArray held = new JSONArray();
        JSONArray volumes = s.array("volumes");
        String cover = "";
        JSONArray titles = s.array("titles");
        for (int i = 0; i < titles.length(); i++) {
            if (titles.getJSONObject(i).optString("id").equals(call.segment("title_id"))) {
                cover = titles.getJSONObject(i).optString("cover_url");
            }
        }
        for (int i = 0; i < volumes.length(); i++) {
            JSONObject volume = volumes.getJSONObject(i);
            if (volume.optString("title_id").equals(call.segment("title_id")) && held(email, call.segment("status"), volume)) {
                held.put(new JSONObject().put("id", volume.optString("id")).put("title", volume.optString("name"))
                        .put("date", volume.optString("date")).put("image_url", cover));
            }
        }
        int from = (Integer.parseInt(call.segment("page")) - 1) * PAGE_SIZE;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(from + PAGE_SIZE, held.length()); i++) {
            page.put(held.get(i));
        }
        return ok().put("volumes", page).put("has_more", from + PAGE_SIZE < held.length());
    }

    /** The publisher's name and the content types of its titles. */
    private static Object publisher(ApiServer s, String id) throws JSONException {
        JSONObject publishers = s.object("publishers");
        for (Iterator<String> it = publishers.keys(); it.hasNext(); ) {
            JSONObject publisher = publishers.getJSONObject(it.next());
            if (publisher.optString("publisher_id").equals(id)) {
                JSONArray types = new JSONArray();
                Set<String> seen = new HashSet<>();
                JSONArray titles = s.array("titles");
                for (int i = 0; i < titles.length(); i++) {
                    String type = titles.getJSONObject(i).optString("type");
                    if (titles.getJSONObject(i).optString("publisher_id").equals(id) && seen.add(type)) {
                        String name = Character.toUpperCase(type.charAt(0)) + type.substring(1) + "s";
                        types.put(new JSONObject().put("type", type).put("name", name));
                    }
                }
                return ok().put("publisher", new JSONObject().put("id", id)
                        .put("name", publisher.optString("app_name")).put("content_types", types));
            }
        }
        throw new ApiServer.Failure(404, "No such publisher");
    }

    private static JSONObject title(JSONObject title) throws JSONException {
        return new JSONObject().put("id", title.optString("id")).put("name", title.optString("name"))
                .put("type", title.optString("type")).put("image_url", title.optString("cover_url"));
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", true);
    }
}
