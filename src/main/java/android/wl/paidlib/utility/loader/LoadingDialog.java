/*
 * A titleless dialog whose content is built in code: a 48 dp spinner followed by two text views.
 * The constructor only builds the views. onStart then applies the orientation, dim amount and both
 * texts, taken from the public fields and the builder, so values set before show() take effect.
 */
package android.wl.paidlib.utility.loader;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

/** A spinner with a first line (titleText) and a second line (messageText). */
public class LoadingDialog extends Dialog {
    public String titleText = "";
    public String messageText = "";
    public TextView titleView;
    public TextView messageView;

    private final LoadingDialogBuilder builder;
    private final LinearLayout layout;

    LoadingDialog(Context context, LoadingDialogBuilder builder) {
        super(context);
        this.builder = builder;
        // Window features must be requested before setContentView is called.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        CircularProgressView spinner = new CircularProgressView(context);
        spinner.setIndeterminate(true);
        layout.addView(spinner, new LinearLayout.LayoutParams(3 * padding, 3 * padding));
        titleView = new TextView(context);
        messageView = new TextView(context);
        layout.addView(titleView);
        layout.addView(messageView);
        setContentView(layout);
    }

    /** Callers set the texts and the builder's dialogType/dimAmount after create(), so they are applied here. */
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so a dialog shown again picks up changed texts or type. dialogType
        // 2 stacks the spinner and texts vertically; any other value lines them up side by side.
        layout.setOrientation(builder.dialogType == 2 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        getWindow().setDimAmount(builder.dimAmount);
        titleView.setText(titleText);
        messageView.setText(messageText);
    }
}
