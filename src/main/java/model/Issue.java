package model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One e-paper volume (issue) as the API sends it. price is what it costs now (0 is free) and
 * list_price its regular price; a lower price is an offer. VolumeActivity shows the pair
 * "INR salePrice" struck through beside "INR listPrice", so salePrice holds the regular price and
 * listPrice the offer price.
 */
public class Issue implements Serializable {
    public String id;
    public String catalogId;
    public String sku;
    public String title;
    public String subtitle;
    public String detail;
    public String summary;
    public String price;
    public String date;
    /** The cover's address, or "false" when the volume has none. */
    public String imageUrl;
    public double salePrice;
    public double listPrice;

    /** Reads one volume of the store API's answers. */
    public static Issue fromJson(JSONObject json) {
        Issue issue = new Issue();
        issue.id = json.optString("id");
        issue.catalogId = json.optString("catalog_id");
        issue.sku = json.optString("sku");
        issue.title = json.optString("name");
        issue.subtitle = json.optString("subtitle");
        issue.detail = json.optString("detail");
        issue.summary = json.optString("summary");
        issue.price = json.optString("price", null);
        issue.date = json.optString("date");
        issue.imageUrl = json.optString("image_url", "false");
        issue.listPrice = json.optDouble("price", 0);
        issue.salePrice = json.optDouble("list_price", issue.listPrice);
        return issue;
    }

    /** The cover's address for a width in pixels, or null when there is no cover. */
    public String imageUrl(String size) {
        return imageUrl == null || "false".equals(imageUrl) ? null : imageUrl + "?w=" + size;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public double getListPrice() {
        return listPrice;
    }

    public boolean hasOffer() {
        return listPrice < salePrice;
    }
}
