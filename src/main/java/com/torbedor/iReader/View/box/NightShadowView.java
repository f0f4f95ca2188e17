/*
 * A plain View whose only content is a 60% black rectangle, drawn over its full size whenever
 * night mode is on in ConfigMgr.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.read.Config.ConfigMgr;

/**
 * 日夜间阴影绘制ShadowView
 */
public class NightShadowView extends View {

    private Paint mPaint;

    public NightShadowView(Context context) {
        super(context);
        initPaint();
    }

    public NightShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public NightShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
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
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The setting is read on each draw, so the view only changes after something invalidates
        // it; when night mode is off it draws nothing beyond the superclass.
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        }
    }
}
