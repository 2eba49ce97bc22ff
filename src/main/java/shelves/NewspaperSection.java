package shelves;

import android.content.Context;

/** The Newspaper section of the shelf screens. */
public class NewspaperSection {
    public static Context context;
}
