/*
 * Orders plans by numeric price. Prices are strings parsed as doubles, so "9.5" sorts before "10",
 * unlike a text comparison.
 */
package handlers;

import java.util.Comparator;

import model.DigicaseItem;

/** A group's plans, cheapest first. */
public class GroupPlanComparator implements Comparator<DigicaseItem> {
    @Override
    public int compare(DigicaseItem a, DigicaseItem b) {
        // A price that isn't a number throws NumberFormatException from parseDouble.
        return Double.compare(Double.parseDouble(a.price), Double.parseDouble(b.price));
    }
}
