/*
 * Shrinks a single-line text view's font until its text fits the view's width. Each onDraw passes
 * the current text and width to fitTextToWidth. That method measures the text with a copy of the
 * view's paint, subtracts padding and the left and right drawables from the width, and lowers the
 * size in 1px steps. It then applies the result in pixels. Each pass starts from the current text
 * size, so the size can only go down: a shorter text set later does not grow back.
 */
package com.torbedor.ui.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class SingleLineZoomTextView extends AppCompatTextView {

    /**
     * Scratch copy of the view's paint, used for measuring so the displayed paint is not changed
     * mid-search.
     */
    private Paint measurePaint;
    private float originalTextSize;
    /**
     * Refilled on every fit pass; the initial value is only a placeholder.
     */
    private Drawable[] compoundDrawables = getCompoundDrawables();
    private boolean fakeBold = false;

    public SingleLineZoomTextView(Context context) {
        super(context);
    }

    /**
     * Measures at a given size without touching the view's own paint, so the loop can probe sizes
     * freely.
     */
    private float measureTextWidth(float textSize, String text) {
        measurePaint.setTextSize(textSize);
        return measurePaint.measureText(text);
    }

    private void fitTextToWidth(String text, int viewWidth) {
        if (viewWidth <= 0) {
            return;
        }
        originalTextSize = getTextSize();
        measurePaint = new Paint();
        measurePaint.set(getPaint());
        // With fake bold the glyphs are also stroked 1px, so measuring uses the same style to get
        // a matching width.
        if (fakeBold) {
            measurePaint.setStrokeWidth(1.0f);
            measurePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        int drawableReserve = 0;
        compoundDrawables = getCompoundDrawables();
        for (int i = 0; i < compoundDrawables.length; i++) {
            // Indexes 0 and 2 are left and right; top and bottom drawables do not take horizontal
            // space.
            if (compoundDrawables[i] != null && (i == 0 || i == 2)) {
                // Sums the widths of the left and right compound drawable slots only.
                drawableReserve += compoundDrawables[i].getBounds().width();
            }
        }
        // Example: width 300, padding 10+10, drawable padding 8, a 24px left drawable give
        // 300-20-8-24 = 248px for text.
        int availableWidth = viewWidth - getPaddingLeft() - getPaddingRight() - getCompoundDrawablePadding() - drawableReserve;
        // Shrink the text size one pixel at a time until the text fits on a single line (or is 1px)
        float requiredWidth = measureTextWidth(originalTextSize, text);
        // Stops at 1px even if the text still does not fit, so the loop always ends.
        while (requiredWidth > availableWidth && originalTextSize > 1.0f) {
            originalTextSize = originalTextSize - 1.0f;
            measurePaint.setTextSize(originalTextSize);
            requiredWidth = measureTextWidth(originalTextSize, text);
        }
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the measured pixel size is applied unchanged.
        setTextSize(0, originalTextSize);
    }

    public void setFakeBold(boolean fakeBold) {
        this.fakeBold = fakeBold;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        fitTextToWidth(getText().toString(), getWidth());
    }

    public SingleLineZoomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleLineZoomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
