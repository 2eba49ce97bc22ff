package util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import analytics.EventTracker;

/** Small helpers shared by the screens. */
public class AppUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Analytics is not rebuilt: the screen view is logged. */
    public static void trackScreen(Activity activity, String screenName) {
        EventTracker.track("screen", screenName);
    }

    /** Analytics is not rebuilt: the event is logged. */
    public static void trackEvent(String category, String action, String label, int value) {
        EventTracker.track(category, action + " " + label + " " + value);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** Re-reads the display into the resources' metrics, e.g. after a rotation. */
    public static void updateDisplayMetrics(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(getDisplayMetrics(context));
    }

    /** Grid columns for a screen width in pixels: 2 on a phone, 3 from 600 dp on. */
    public static int getColumnCount(int widthPx) {
        float density = android.content.res.Resources.getSystem().getDisplayMetrics().density;
        return widthPx / density >= 600 ? 3 : 2;
    }

    /** True for a text that is neither null, empty nor "null". */
    public static boolean isValid(String text) {
        return !TextUtils.isEmpty(text) && !"null".equalsIgnoreCase(text);
    }

    /** The plain text of an HTML fragment, trimmed; null stays null. */
    public static String cleanText(String text) {
        if (text == null) {
            return null;
        }
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }

    /** Ads are not rebuilt: the slot gets one plain placeholder view. */
    public static void showBanner(LinearLayout container, Activity activity) {
        container.removeAllViews();
        container.addView(new View(activity), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
    }

    public static boolean hasMediaPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /** "John Doe" gives "JD", "madonna" gives "M"; null or blank gives "". */
    public static String getInitials(String fullName) {
        if (fullName == null || fullName.trim().isEmpty()) {
            return "";
        }
        String[] words = fullName.trim().split("\\s+");
        String initials = words[0].substring(0, 1);
        if (words.length > 1) {
            initials += words[words.length - 1].substring(0, 1);
        }
        return initials.toUpperCase(Locale.ROOT);
    }

    /** Loads the image at url into the view through Picasso; callback may be null. */
    public static void loadImage(Context context, String url, ImageView view, Callback callback) {
        Picasso.get().load(url).into(view, callback);
    }

    /** "2024-03-05" (the API's date form) as "05 Mar 2024"; other text is returned as is. */
    public static String formatDate(String date) {
        try {
            return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
                    .format(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
