/*
 * Sizes a cover from its measured width, square for style 1 and four thirds as tall otherwise, and
 * can paint a translucent disc with a white play triangle over its bottom-right corner. Changing
 * the style asks for a new layout; toggling the mark only redraws.
 */
package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A cover: style 1 is square (a voice album), style 2 a book (3:4); its height follows its width. With setNeedVoice
 * a voice mark (a small disc with a play triangle) is drawn at the bottom right.
 */
public class BookCoverView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCoverStyle = 2;
    private boolean mNeedVoice;

    public BookCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setCoverStyle(int style) {
        if (mCoverStyle != style) {
            mCoverStyle = style;
            requestLayout();
        }
    }

    public void setNeedVoice(boolean needVoice) {
        mNeedVoice = needVoice;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The height spec is ignored, and any style but 1 takes the book ratio with integer
        // division, so a width of 100 gives 133.
        setMeasuredDimension(width, mCoverStyle == 1 ? width : width * 4 / 3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mNeedVoice) {
            // The radius is a sixth of the width and the centre sits 1.2 radii in from the right
            // and bottom edges: a 120-pixel cover, 160 high, gets r = 20 at (96, 136).
            float r = getWidth() / 6f;
            float cx = getWidth() - r * 1.2f, cy = getHeight() - r * 1.2f;
            mPaint.setColor(Color.argb(153, 0, 0, 0));
            canvas.drawCircle(cx, cy, r, mPaint);
            mPaint.setColor(Color.WHITE);
            android.graphics.Path play = new android.graphics.Path();
            play.moveTo(cx - r / 3, cy - r / 2);
            play.lineTo(cx + r / 2, cy);
            play.lineTo(cx - r / 3, cy + r / 2);
            play.close();
            canvas.drawPath(play, mPaint);
        }
    }
}
