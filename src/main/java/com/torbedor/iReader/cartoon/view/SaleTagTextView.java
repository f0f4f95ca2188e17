/*
 * Draws a semi-transparent filled tag behind the text, a rectangle with a notch cut into its right
 * edge, and only when there is text. The padding set at construction is wider on the right, and
 * the notch depth is the right padding minus the left, so the notch stays clear of the text.
 */
package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;

public class SaleTagTextView extends TextView {

    private Paint tagPaint;
    private Path tagPath;

    private int paddingLeft;
    private int paddingRight;
    private int paddingBottom;
    private int paddingTop;

    public SaleTagTextView(Context context) {
        this(context, null);
    }

    public SaleTagTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SaleTagTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTagStyle();
    }

    private void initTagStyle() {
        paddingLeft = Util.dipToPixel(getResources(), 4);
        paddingRight = Util.dipToPixel(getResources(), 8);
        paddingTop = 0;
        paddingBottom = 0;

        tagPaint = new Paint();
        tagPaint.setAntiAlias(true);
        tagPaint.setStyle(Paint.Style.FILL);
        // The six-digit colour parses as fully opaque, so the alpha must be set after the colour,
        // which would otherwise replace it.
        tagPaint.setColor(Color.parseColor("#EAC45E"));
        tagPaint.setAlpha(230);

        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Dropping the cached path makes the next draw rebuild it for the new size.
        tagPath = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!TextUtils.isEmpty(getText())) {
            // The shape is built from the current measured size and reused until the size changes.
            if (tagPath == null) {
                int width = getMeasuredWidth();
                int height = getMeasuredHeight();
                // Rectangle with a notch cut into the right edge
                tagPath = new Path();
                tagPath.moveTo(0, 0);
                tagPath.lineTo(width, 0);
                // With 4 and 8 dip padding at a density of 2, the padding is 8 and 16 pixels, so
                // the notch point sits at (width - 8, height / 2).
                tagPath.lineTo(width - (getPaddingRight() - getPaddingLeft()), height / 2);
                tagPath.lineTo(width, height);
                tagPath.lineTo(0, height);
                tagPath.close();
            }
            canvas.drawPath(tagPath, tagPaint);
        }
        // Drawing the text last keeps it above the tag.
        super.onDraw(canvas);
    }

}
