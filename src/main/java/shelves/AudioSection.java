package shelves;

import android.content.Context;

/** The Audio section of the shelf screens. */
public class AudioSection {
    public static Context context;
}
