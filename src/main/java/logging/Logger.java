/*
 * Writes a debug line under any tag and prints a null message as "null".
 */
package logging;

import android.util.Log;

/** Debug logging. */
public class Logger {
    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
