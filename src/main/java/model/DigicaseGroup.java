/*
 * Builds a bundle from server JSON by reading its name and turning each entry of the "items" and
 * "plans" arrays into a DigicaseItem.
 */
package model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/** A digicase bundle: its issues and the plans it is sold under. */
public class DigicaseGroup implements Serializable {
    public String name;
    public ArrayList<DigicaseItem> items = new ArrayList<>();
    public ArrayList<DigicaseItem> plans = new ArrayList<>();

    public static DigicaseGroup from(JSONObject o) {
        DigicaseGroup group = new DigicaseGroup();
        group.name = o.optString("name");
        JSONArray items = o.optJSONArray("items");
        // The null check is part of the loop condition, so a missing "items" array leaves the list
        // empty instead of failing.
        for (int i = 0; items != null && i < items.length(); i++) {
            group.items.add(DigicaseItem.from(items.optJSONObject(i)));
        }
        JSONArray plans = o.optJSONArray("plans");
        // Plans share the DigicaseItem shape, so a plan's "plan_id" becomes its subscriptionId, or
        // 1 when absent.
        for (int i = 0; plans != null && i < plans.length(); i++) {
            group.plans.add(DigicaseItem.from(plans.optJSONObject(i)));
        }
        return group;
    }
}
