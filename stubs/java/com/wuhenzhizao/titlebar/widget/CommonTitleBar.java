// Stand-in for the CommonTitleBar library, which no registry serves: only the members this app calls.
package com.wuhenzhizao.titlebar.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A 48dp bar (#E8604C unless the layout sets a background) with a back button at the left, the
 * android:text title centred in white, and an optional view at the right.
 */
public class CommonTitleBar extends RelativeLayout {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final float density;
    private final ImageButton leftImageButton;
    private View rightView;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        if (getBackground() == null) {
            setBackgroundColor(0xFFE8604C);
        }

        leftImageButton = new ImageButton(context);
        leftImageButton.setImageDrawable(new BackArrowDrawable(dp(24), dp(2)));
        leftImageButton.setScaleType(ImageView.ScaleType.CENTER);
        leftImageButton.setBackgroundColor(Color.TRANSPARENT);
        leftImageButton.setContentDescription("返回");
        // Until a caller sets its own, the button does what the system back key does.
        leftImageButton.setOnClickListener(v -> {
            if (context instanceof Activity) {
                ((Activity) context).onBackPressed();
            }
        });
        LayoutParams leftParams = new LayoutParams(dp(48), dp(48));
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(ALIGN_PARENT_START);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftImageButton, leftParams);

        TextView titleView = new TextView(context);
        titleView.setText(readTitle(context, attrs));
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxWidth(Math.max(dp(48), context.getResources().getDisplayMetrics().widthPixels - dp(2 * 96)));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);
    }

    public ImageButton getLeftImageButton() {
        return leftImageButton;
    }

    /** Puts view at the right end, vertically centred, replacing any earlier right view. */
    public void setRightView(View view) {
        if (rightView != null) {
            removeView(rightView);
        }
        rightView = view;
        if (view == null) {
            return;
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(ALIGN_PARENT_END);
        params.addRule(CENTER_VERTICAL);
        params.rightMargin = dp(8);
        params.setMarginEnd(dp(8));
        addView(view, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dp(48), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static String readTitle(Context context, AttributeSet attrs) {
        // The title comes only from android:text in this stub. The published CommonTitleBar takes
        // its title from its own centerText attribute, along with its other bar attributes, so a
        // layout that sets only those shows an empty title here.
        String text = attrs == null ? null : attrs.getAttributeValue(ANDROID_NS, "text");
        if (text != null && text.startsWith("@")) {
            try {
                int resId = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
                text = resId != 0 ? context.getString(resId) : text;
            } catch (RuntimeException e) {
                // not a resolvable reference (e.g. attributes parsed from plain XML): show it as written
            }
        }
        return text == null ? "" : text;
    }

    private int dp(float value) {
        return (int) (value * density + 0.5f);
    }

    /** A white "<" chevron drawn with two lines. */
    private static class BackArrowDrawable extends Drawable {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int size;

        BackArrowDrawable(int size, int strokeWidth) {
            this.size = size;
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(strokeWidth);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float tipX = b.left + b.width() * 0.3f;
            float endX = b.left + b.width() * 0.65f;
            float top = b.top + b.height() * 0.2f;
            float bottom = b.bottom - b.height() * 0.2f;
            canvas.drawLine(endX, top, tipX, b.exactCenterY(), paint);
            canvas.drawLine(tipX, b.exactCenterY(), endX, bottom, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
