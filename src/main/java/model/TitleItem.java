package model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/** One issue of a title as the title page shows it: the title's data with one volume's id, cover and date. */
public class TitleItem implements Serializable {
    public String titleId;
    public String titleName;
    public String slug;
    public String volumeId;
    public String coverUrl;
    public String thumbnailUrl;
    public String subtitle;
    public String description;
    public String priceJson;
    public String price;
    public boolean isFree;
    public boolean hasPlans;
    public ArrayList<DigicaseItem> digicases = new ArrayList<>();

    /** From a server "title" object (may be null) and one of its "volumes" or "clips" (may be null). */
    public static TitleItem from(JSONObject title, JSONObject volume) {
        JSONObject t = title != null ? title : new JSONObject();
        JSONObject v = volume != null ? volume : new JSONObject();
        TitleItem item = new TitleItem();
        item.titleId = t.optString("title_id", v.optString("title_id"));
        item.titleName = t.optString("title_name", v.optString("name"));
        item.slug = t.optString("slug");
        item.description = t.optString("description");
        item.thumbnailUrl = t.optString("thumbnail_url");
        item.price = t.optString("price", "0");
        item.isFree = t.optBoolean("is_free");
        item.hasPlans = t.optBoolean("has_plans");
        JSONObject plans = t.optJSONObject("price_json");
        item.priceJson = plans != null ? plans.toString() : null;
        item.volumeId = v.optString("volume_id", null);
        item.coverUrl = v.optString("cover_url", null);
        item.subtitle = v.optString("date");
        JSONArray list = t.optJSONArray("digicases");
        for (int i = 0; list != null && i < list.length(); i++) {
            item.digicases.add(DigicaseItem.from(list.optJSONObject(i)));
        }
        return item;
    }
}
