/*
 * An ImageView that dims a circle centred in the view with 60% black whenever night mode is on in
 * ConfigMgr, reading the setting on every draw.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbedor.iReader.read.Config.ConfigMgr;

public class NightShadowRoundImageView extends ImageView {
    private Paint mPaint;
    
    public NightShadowRoundImageView(Context context) {
        super(context);
        initPaint();
    }

    public NightShadowRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public NightShadowRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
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

        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            // The radius is half the width by integer division, so a 101-pixel-wide view gets
            // radius 50. On a view taller than it is wide, strips at the top and bottom stay
            // undimmed.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2, mPaint);
        }
    }
}
