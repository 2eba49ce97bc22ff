package android.wl.paidlib.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import res.ColorIds;
import res.Dimens;
import res.DrawableIds;
import res.Styleables;

import com.squareup.picasso.Picasso;

import util.AppUtils;
import util.InitialsDrawable;

import java.io.File;

/**
 * Image view that shows a user's avatar clipped to a circle with a border. It loads a URL or local
 * file through Picasso and shows initials or a placeholder drawable meanwhile or when no URL is
 * set.
 */
public class AvatarView extends AppCompatImageView {
    public String userAvatarUrl;
    public String userFullName;
    public RectF bounds;
    public Paint fillPaint, borderPaint;
    public TextPaint textPaint;
    public String initials;
    public Drawable placeholder;
    public int avatarSize;
    public Context context;
    public Path circlePath;

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        initPaints();
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        initPaints();
    }

    /**
     * To set textSize of avatar initials
     * @param textSize
     */
    public void setTextSize(float textSize) {
        // The size is taken in sp and converted with scaledDensity; for example, 16 at scale 2.0
        // gives 32 px.
        textPaint.setTextSize(textSize * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * To set current context created
     * @param context
     */
    public  void setContext(Context context){
        this.context=context;
    }
    /**
     * To initialise paints used for the custom view
     */
    public final void initPaints() {
        // The software layer lets the clipPath in onDraw take effect on devices whose hardware
        // rendering ignores path clipping.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        bounds = new RectF();
        circlePath = new Path();
        // Picasso resizes loaded images to this pixel size in both directions.
        avatarSize = getResources().getDimensionPixelSize(Dimens.avatarSize);

        //paint used for initials
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(Color.WHITE);

        //paint for the border
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        borderPaint.setColor(ContextCompat.getColor(getContext(), ColorIds.avatarBorder));
        borderPaint.setStrokeWidth(getContext().getResources().getDimension(Dimens.avatarBorderWidth));
    }

    /**
     * To read custom attrs.
     */
    public final void readAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().getTheme().obtainStyledAttributes(attrs, Styleables.avatarView, 0, 0);
        try {
            //read custom attrs defined
            attributes.getString(Styleables.avatarViewLabel);
        } finally {
            attributes.recycle();
        }
    }

    /**
     * To refresh the avatar view to reflect visual changes.
     */
    public final void refresh() {
        //picks the paint colours depending on whether a context was set
        if(context!=null) {
            fillPaint.setColor(Color.parseColor("#000000"));
            textPaint.setColor(Color.WHITE);
        }else {
            fillPaint.setColor(Color.parseColor("#000000"));
        }
        //gets initials from the string passed
        initials = AppUtils.getInitials(userFullName);
        //checks if initials exists. If not, a default placeholder image is set
        if (TextUtils.isEmpty(initials)) {
            placeholder = getResources().getDrawable(DrawableIds.avatarPlaceholder);
        } else {
            placeholder = new InitialsDrawable(this);
        }
        //Checks if the url exists and sets url image using Picasso
        if (userAvatarUrl != null) {
            // Any value starting with "http" is loaded as a URL. Everything else is treated as a
            // file path.
            if (userAvatarUrl.startsWith("http")) {
                Picasso.get()
                        .load(userAvatarUrl)
                        .placeholder(placeholder)
                        .centerCrop()
                        .resize(avatarSize, avatarSize)
                        .into(this);
            } else {
                Picasso.get()
                        .load(new File(userAvatarUrl))
                        .placeholder(placeholder)
                        .centerCrop()
                        .resize(avatarSize, avatarSize)
                        .into(this);
            }
        } else {
            // With no URL, any pending load is dropped and the placeholder is shown directly.
            Picasso.get().cancelRequest(this);
            setImageDrawable(placeholder);
            invalidate();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        circlePath.addCircle(bounds.centerX(), bounds.centerY(), bounds.height() / 2, Path.Direction.CW);
        canvas.clipPath(circlePath);
        super.onDraw(canvas);
        //draws the border inside the clip, over the image. Order is important here
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.height() / 2 - getContext().getResources().getDimension(Dimens.avatarBorderWidth), borderPaint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Bounds take the measured sizes, and the circle radius is half their height.
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * Public method to pass url to the custom view
     *
     * @param url
     */
    public void setUserAvatarUrl(String url) {
        this.userAvatarUrl = url;
        // Each setter refreshes immediately, so setting the name and then the URL rebuilds the
        // placeholder twice.
        refresh();
    }

    /**
     * Public method for setting user name
     *
     * @param name
     */
    public void setUserFullName(String name) {
        this.userFullName = name;
        refresh();
    }
}
