package gate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import util.AppUtils;

/** The check made before the digicase listing loads: runs the callback on the main thread when online. */
public class PreCheckTask {
    private final Context context;
    private final Runnable onPassed;

    public PreCheckTask(Context context, Runnable onPassed) {
        this.context = context;
        this.onPassed = onPassed;
    }

    public void start() {
        if (AppUtils.isNetworkAvailable(context)) {
            new Handler(Looper.getMainLooper()).post(onPassed);
        } else {
            Toast.makeText(context, "No Network", Toast.LENGTH_SHORT).show();
        }
    }
}
