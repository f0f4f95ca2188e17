package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torbedor.iReader.read.Config.ConfigMgr;

/**
 * A LinearLayout that draws the 60 % black night shade over its children in night mode, with rounded corners where
 * its background has them (setCorners).
 */
public class NightShadowLinearLayout extends LinearLayout {

    /** Corner bits of setCorners. */
    public static final int TOP_LEFT = 1, TOP_RIGHT = 2, BOTTOM_RIGHT = 4, BOTTOM_LEFT = 8;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] mRadii = new float[8];
    private final Path mPath = new Path();

    public NightShadowLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.argb(Math.round(255 * 0.6f), 0, 0, 0));
    }

    /** Rounds the shade's corners named by the mask bits with that radius. */
    public void setCorners(int radius, int mask) {
        int[] bits = {TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT, BOTTOM_LEFT};
        for (int i = 0; i < bits.length; i++) {
            float r = (mask & bits[i]) != 0 ? radius : 0;
            mRadii[2 * i] = r;
            mRadii[2 * i + 1] = r;
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            mPath.reset();
            mPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), mRadii, Path.Direction.CW);
            canvas.drawPath(mPath, mPaint);
        }
    }
}
