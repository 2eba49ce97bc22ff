/*
 * Sorts digicase items by date, latest first; comparing b's date to a's reverses the natural
 * order.
 */
package handlers;

import java.util.Comparator;

import model.DigicaseItem;

/** Newest digicase first. */
public class DigicaseComparator implements Comparator<DigicaseItem> {
    @Override
    public int compare(DigicaseItem a, DigicaseItem b) {
        return b.date.compareTo(a.date);
    }
}
