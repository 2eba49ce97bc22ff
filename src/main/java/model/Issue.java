package model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One e-paper volume (issue) with its pricing: price is what the server charges (0 is free);
 * salePrice is the regular price and listPrice the offer price, shown side by side when there is an offer.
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
    /** Cover address with a "{size}" placeholder, or "false" when the volume has none. */
    public String imageUrl;
    public double salePrice;
    public double listPrice;
    public boolean offer;

    /** Reads one volume of the store API's answers. */
    public static Issue fromJson(JSONObject json) {
        Issue issue = new Issue();
        issue.id = json.optString("id");
        issue.catalogId = json.optString("catalog_id");
        issue.sku = json.optString("sku");
        issue.title = json.optString("title");
        issue.subtitle = json.optString("subtitle");
        issue.detail = json.optString("detail");
        issue.summary = json.optString("summary");
        issue.price = json.optString("price", null);
        issue.date = json.optString("date");
        issue.imageUrl = json.optString("image_url", "false");
        issue.salePrice = json.optDouble("sale_price", 0);
        issue.listPrice = json.optDouble("list_price", issue.salePrice);
        issue.offer = json.optBoolean("offer");
        return issue;
    }

    /** The cover address for a width in pixels, or null when there is no cover. */
    public String imageUrl(String size) {
        return imageUrl == null || "false".equals(imageUrl) ? null : imageUrl.replace("{size}", size);
    }

    public double getSalePrice() {
        return salePrice;
    }

    public double getListPrice() {
        return listPrice;
    }

    public boolean hasOffer() {
        return offer;
    }
}
