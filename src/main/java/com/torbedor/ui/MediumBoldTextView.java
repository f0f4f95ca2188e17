/*
 * A TextView that fakes a medium-bold weight by stroking the glyph outlines as well as filling
 * them. setBold stores the flag and invalidates; onDraw then sets the paint's stroke width before
 * the normal text draw.
 */
package com.torbedor.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MediumBoldTextView extends AppCompatTextView {
    /**
     * Defaults to true, so text is thickened unless setBold(false) is called.
     */
    private boolean isBold = true;

    public MediumBoldTextView(Context context) {
        super(context);
    }

    public void setBold(boolean bold) {
        isBold = bold;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Applied on every draw; setBold asks for that redraw.
        TextPaint tp = getPaint();
        if (isBold) {
            // The stroke width is in pixels, not dp, so the thickening looks smaller on dense
            // screens.
            tp.setStrokeWidth(1f);
            tp.setStyle(Paint.Style.FILL_AND_STROKE);
        } else {
            tp.setStrokeWidth(0f);
            tp.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        super.onDraw(canvas);
    }

    public MediumBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediumBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
