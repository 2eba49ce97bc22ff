package handlers;

import android.wl.paidlib.activity.TitleDescriptionActivity;

/** A tapped issue or plan of a digicase group (a plan has no volume, so it is always bought). */
public class GroupClickHandler extends DigicaseClickHandler {
    public GroupClickHandler(TitleDescriptionActivity activity) {
        super(activity);
    }
}
