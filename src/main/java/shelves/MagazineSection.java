package shelves;

import android.content.Context;

/** The Magazine section of the shelf screens. */
public class MagazineSection {
    public static Context context;
}
