/*
 * An ImageView that lays a 60% black rectangle over its whole area whenever night mode is on in
 * ConfigMgr, reading the setting anew on every draw.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbedor.iReader.read.Config.ConfigMgr;

public class NightShadowImageView extends ImageView {

    private Paint mPaint;

    public NightShadowImageView(Context context) {
        super(context);
        initPaint();
    }

    public NightShadowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public NightShadowImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        int color = Color.argb(Math.round(255 * 0.6f), 0, 0, 0);
        mPaint.setColor(color);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Drawn after the superclass pass so it sits over the image; the alpha is round(255 × 0.6)
        // = 153.
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        }
    }

    /**
     * Replaces the overlay colour, alpha included; the change shows on the next draw.
     */
    public void setPaintColor(int color) {
        if (mPaint != null) {
            mPaint.setColor(color);
        }
    }
}
