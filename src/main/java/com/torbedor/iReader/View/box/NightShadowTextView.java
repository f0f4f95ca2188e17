/*
 * A TextView that tints its whole drawn area with 60% black, alpha 153, whenever night mode is on
 * in ConfigMgr.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torbedor.iReader.read.Config.ConfigMgr;

public class NightShadowTextView extends TextView {

    private int mShadowColor;

    public NightShadowTextView(Context context) {
        super(context);
        initShadowColor();
    }

    public NightShadowTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initShadowColor();
    }

    public NightShadowTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initShadowColor();
    }

    private void initShadowColor() {
        mShadowColor = Color.argb(Math.round(255 * 0.6f), 0, 0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            // drawColor fills the canvas clip after the text is drawn, so the text is dimmed along
            // with its background; the setting is read on every draw.
            canvas.drawColor(mShadowColor);
        }
    }
}
