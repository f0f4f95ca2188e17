/*
 * A seek bar whose thumb gets an extra downward offset after each layout on older platform
 * versions, so it sits centered in the padded height. The constructor stores getMaxHeight once,
 * and onLayout uses that stored value to compute the offset.
 */
package com.torbedor.iReader.read.TtsNew.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

public class ThumbOffSetSeekBar extends NoRequestLayoutSeekBar {
    private final int maxHeight;

    public ThumbOffSetSeekBar(Context context) {
        this(context, null);
    }

    public ThumbOffSetSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThumbOffSetSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxHeight = getMaxHeight();
    }

    /**
     * Reads the private mMaxHeight through Util.getField. A failed read is logged, and both a
     * failed read and a 0 result fall back to 48 through the thrown exception.
     */
    @Override
    public int getMaxHeight() {
        int mMaxHeight = 0;
        try {
            try {
                mMaxHeight = (Integer) Util.getField(this, "mMaxHeight");
            } catch (Exception e) {
                LOG.e(e);
            }
            if (mMaxHeight == 0) {
                throw new RuntimeException();
            }
        } catch (Exception e) {
            mMaxHeight = 48;
        }
        return mMaxHeight;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        adjustThumbPosition();
    }

    // Below API 23 the thumb is not vertically centered; shift its top bound manually
    private void adjustThumbPosition() {
        if (Build.VERSION.SDK_INT < 23) {
            Drawable thumb = getThumb();
            if (thumb != null) {
                int thumbTop = thumb.getBounds().top;
                // Only a top of 0 is moved, so later layouts that find an already shifted top
                // leave it alone.
                if (thumbTop == 0) {
                    final int seekbarHeight = getHeight() - getPaddingTop() - getPaddingBottom();
                    // Example: padded height 60, maxHeight 48 and a 30px thumb give trueHeight 48,
                    // and top becomes (60-48)/2 = 6. A 50px thumb exceeds 48 and gives (60-50)/2 =
                    // 5.
                    final int trueHeight = Math.min(maxHeight, seekbarHeight);
                    final int thumbHeight = thumb.getIntrinsicHeight();
                    if (thumbHeight > trueHeight) {
                        thumbTop += (seekbarHeight - thumbHeight) / 2;
                    } else {
                        thumbTop += (seekbarHeight - trueHeight) / 2;
                    }
                    thumb.getBounds().top = thumbTop;
                }
            }
        }
    }

}
