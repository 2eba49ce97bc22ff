package callbacks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

/** The "Terms & Conditions" link of the sign-up form: opens the terms page in the browser. */
public class TermsSpan extends ClickableSpan {
    public static final String TERMS_URL = "https://www.paperstand.example/terms";

    private final Context context;

    public TermsSpan(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TERMS_URL)));
    }
}
