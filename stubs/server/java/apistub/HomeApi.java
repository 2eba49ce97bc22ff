/*
 * Stand-in for the collection endpoints of api.epaper-partner.example / api.epaper.example that the
 * home screens call: a publisher's collection meta (by pub_slug, sorted by the field the path names
 * after "order") and a collection's titles (id, name, cover), from data/collections.json and data/titles.json.
 * Answers: {"status": true, "data": [...]}; an unknown slug or collection is a 404.
 */
package apistub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class HomeApi implements ApiServer.Module {

    @Override
    public void register(ApiServer s) {
        s.route("/v1/collection/getmeta/", call -> meta(s, call.segment("pub_slug"), call.segment("order")));
        s.route("/v1/collection/titles/", call -> titles(s, call.segment("collection_id")));
    }

    private static JSONObject meta(ApiServer s, String slug, String orderField) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = s.array("collections");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("publisher_slug").equals(slug)) {
                found.add(all.getJSONObject(i));
            }
        }
        if (found.isEmpty()) {
            throw new ApiServer.Failure(404, "No collections for pub_slug " + slug);
        }
        found.sort(Comparator.comparingInt(c -> c.optInt(orderField)));
        JSONArray data = new JSONArray();
        for (JSONObject c : found) {
            data.put(new JSONObject().put("collection_id", c.optString("id"))
                    .put("collection_name", c.optString("name")).put("order", c.optInt("order")));
        }
        return new JSONObject().put("status", true).put("data", data);
    }

    private static JSONObject titles(ApiServer s, String collectionId) throws Exception {
        JSONArray all = s.array("collections");
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            if (c.optString("id").equals(collectionId)) {
                JSONArray ids = c.getJSONArray("title_ids");
                JSONArray data = new JSONArray();
                for (int j = 0; j < ids.length(); j++) {
                    JSONObject title = title(s, ids.optString(j));
                    data.put(new JSONObject().put("title_id", title.optString("id"))
                            .put("title_name", title.optString("name")).put("thumbnail", title.optString("cover_url")));
                }
                return new JSONObject().put("status", true).put("data", data);
            }
        }
        throw new ApiServer.Failure(404, "No such collection " + collectionId);
    }

    private static JSONObject title(ApiServer s, String titleId) throws Exception {
        JSONArray titles = s.array("titles");
        for (int i = 0; i < titles.length(); i++) {
            if (titles.getJSONObject(i).optString("id").equals(titleId)) {
                return titles.getJSONObject(i);
            }
        }
        throw new ApiServer.Failure(500, "collections.json names unknown title " + titleId);
    }
}
