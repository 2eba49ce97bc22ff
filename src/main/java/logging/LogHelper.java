/*
 * Both methods wrap Log.d, and String.valueOf prints a null message as "null".
 */
package logging;

import android.util.Log;

/** Debug logging under the library's tag. */
public class LogHelper {
    public static final String TAG = "paidlib";

    /**
     * Logs under the caller's tag rather than TAG.
     */
    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
