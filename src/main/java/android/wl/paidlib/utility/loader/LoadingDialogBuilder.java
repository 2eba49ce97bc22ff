package android.wl.paidlib.utility.loader;

import android.content.Context;

/** Builds and holds one LoadingDialog. dialogType 2 puts the text under the spinner, others beside it. */
public class LoadingDialogBuilder {
    public LoadingDialog dialog;
    public int dialogType = 1;
    public float dimAmount = 0.5f;

    private final Context context;

    public LoadingDialogBuilder(Context context) {
        this.context = context;
    }

    public LoadingDialogBuilder create() {
        dialog = new LoadingDialog(context, this);
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
