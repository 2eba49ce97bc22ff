package handlers;

import android.app.Activity;
import android.view.View;

/** "Retry": recreates the activity, which loads its content again. */
public class RetryListener implements View.OnClickListener {
    private final Activity activity;

    public RetryListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.recreate();
    }
}
