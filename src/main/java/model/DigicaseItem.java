package model;

import org.json.JSONObject;

import java.io.Serializable;

/** One purchasable digicase of a title: a single issue, a group's issue, or a group's plan. */
public class DigicaseItem implements Serializable {
    public String id;
    public String type;
    public String name;
    public String volumeId;
    public String date;
    public String price;
    public String currency;
    /** The plan id a purchase of this digicase is submitted with (1 = single issue). */
    public int subscriptionId;
    /** Set from the renew list. */
    public boolean renewable;

    public static DigicaseItem from(JSONObject o) {
        DigicaseItem item = new DigicaseItem();
        item.id = o.optString("digicase_id");
        item.type = o.optString("type");
        item.name = o.optString("name");
        item.volumeId = o.optString("volume_id", null);
        item.date = o.optString("date");
        item.price = o.optString("price", "0");
        item.currency = o.optString("currency", "INR");
        item.subscriptionId = o.optInt("plan_id", 1);
        return item;
    }
}
