/*
 * Draws a book cover as a drawable: the bitmap scaled to fill the bounds when it is present and
 * not recycled, otherwise a rectangle in the given colour. The name and author, when non-empty,
 * are drawn in dark grey from 70 percent of the height down. One paint carries the alpha and
 * colour filter for both, so draw restores the alpha it found before drawing the text.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.torbedor.iReader.tools.Util;

/**
 * A book cover: the cover picture stretched over the bounds, or a plain colour where there is none, with the book's
 * name and author written over its lower part when given. A colour of -1 means the default grey.
 */
public class DrawableCover extends Drawable {

    private final Bitmap mCover;
    private final String mName;
    private final String mAuthor;
    private final int mColor;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public DrawableCover(Context context, String name, Bitmap cover, String author, int color) {
        mName = name;
        mCover = cover;
        mAuthor = author;
        // -1 selects light grey; any other int is used as an ARGB colour.
        mColor = color == -1 ? Color.LTGRAY : color;
        // Text size is fixed at 12 sp converted to pixels for this context.
        mPaint.setTextSize(Util.sp2px(context, 12));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The drawable's alpha as set through setAlpha, saved because setColor below overwrites
        // the paint's alpha.
        int alpha = mPaint.getAlpha();
        if (mCover != null && !mCover.isRecycled()) {
            canvas.drawBitmap(mCover, null, bounds, mPaint);
        } else {
            mPaint.setColor(mColor);
            // Combines the fill colour's own alpha with the drawable's: an opaque colour at
            // drawable alpha 128 fills at 128, a colour of alpha 128 at 128 gives 64.
            mPaint.setAlpha(Color.alpha(mColor) * alpha / 255);
            canvas.drawRect(bounds, mPaint);
        }
        mPaint.setColor(Color.DKGRAY);
        mPaint.setAlpha(alpha);
        // For bounds 200 px tall the first line sits 140 px below the top; each later line moves
        // down 1.5 text sizes, and an empty name lets the author take the first line.
        float y = bounds.top + bounds.height() * 0.7f;
        for (String line : new String[]{mName, mAuthor}) {
            if (!TextUtils.isEmpty(line)) {
                // Indented half a text size from the left edge; long text is not wrapped.
                canvas.drawText(line, bounds.left + mPaint.getTextSize() / 2, y, mPaint);
                y += mPaint.getTextSize() * 1.5f;
            }
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 tells a host the cover has no intrinsic size when there is no bitmap.
        return mCover == null ? -1 : mCover.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mCover == null ? -1 : mCover.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent in every case, since the fill colour and the paint alpha can
        // both let the background through.
        return PixelFormat.TRANSLUCENT;
    }
}
