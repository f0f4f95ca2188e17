/*
 * A small pill-shaped view: a LinearLayout with a 12dp-radius rounded background that centers one
 * 10dp TextView, whose text comes from setLabelText. Every constructor runs init, which builds the
 * label and then calls refreshTheme. A caller can use the same method later to reapply the text
 * color and background.
 */
package com.torbedor.iReader.read.TtsNew.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

public class ExemptAdTimeEnterView extends LinearLayout {
    private TextView label;

    public ExemptAdTimeEnterView(Context context) {
        this(context, null);
    }

    public ExemptAdTimeEnterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExemptAdTimeEnterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        int paddingHor = Util.dipToPixel2(10);
        int paddingVer = Util.dipToPixel2(3);
        setPadding(paddingHor, paddingVer, paddingHor, paddingVer);
        setGravity(Gravity.CENTER);

        setRoundBackground(this, 0x1A474747);

        label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

        label.setTextColor(-12171706);
        LinearLayout.LayoutParams mTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        label.setLayoutParams(mTextParams);
        addView(label);
        // refreshTheme runs last because it writes to label, which must exist first. Before label
        // is created, the null check inside would skip the color.
        refreshTheme();
    }

    private boolean isNightMode() {
        return ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
    }

    public void refreshTheme() {
        if (label != null) {
            if (isNightMode()) {
                label.setTextColor(-12171706);
            } else {
                label.setTextColor(-12171706);
            }
        }
        setRoundBackground(this, 0x1A474747);
    }

    /**
     * Works on any view passed in, not only this one, and ignores null. The drawable is rebuilt on
     * each call.
     */
    public void setRoundBackground(View view, int bgColor) {
        if (view == null) {
            return;
        }
        int normalBgRadius = Util.dipToPixel2(12);
        Drawable shapeRoundBg = Util.getShapeRoundBg(0, 0, normalBgRadius, bgColor);
        view.setBackgroundDrawable(shapeRoundBg);
    }

    public void setLabelText(String text) {
        if (label != null) {
            label.setText(text);
        }
    }
}
