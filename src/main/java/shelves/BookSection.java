package shelves;

import android.content.Context;

/** The Book section of the shelf screens. */
public class BookSection {
    public static Context context;
}
