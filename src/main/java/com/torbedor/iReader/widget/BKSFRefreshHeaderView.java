/*
 * Builds a vertical pull-to-refresh header, 110 dip tall, that holds one centered Lottie animation
 * looping without end, and shifts its top padding down by the status bar height while immersive
 * mode is on. setImmersive stores that height, and the overridden setPadding adds it to every top
 * padding, so callers pass only the padding they want below the status bar.
 */
package com.torbedor.iReader.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.dorvadex.xianRead.R;
import com.torbedor.iReader.tools.Util;

public class BKSFRefreshHeaderView extends LinearLayout {
    private LottieAnimationView animationView;
    //沉浸式情况下顶部已经拿出来的statusHeight
    private int statusBarHeight;

    public BKSFRefreshHeaderView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    /**
     * Converts in the dip unit and adds one before truncating, so 50 dp at density 2.0 gives 101
     * px.
     */
    public static int dpToPx(Context context, int dp) {
        return (int)(TypedValue.applyDimension(1, (float)dp, context.getResources().getDisplayMetrics()) + 1.0F);
    }

    private void initView(Context context) {
        int iconWidth = dpToPx(context, 50);
        setOrientation(VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(-2,Util.dipToPixel2(110)));
        animationView = new LottieAnimationView(context);
        LayoutParams layoutParams = new LayoutParams(iconWidth, iconWidth);
        layoutParams.gravity = Gravity.CENTER;
        addView(animationView, layoutParams);
        animationView.setAnimation(R.raw.jump_loading);
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        animationView.setRepeatMode(LottieDrawable.RESTART);

    }

    private void setPaddingInternal(int left, int top, int right, int bottom) {
        super.setPadding(left, top,right,bottom);
    }

    public LottieAnimationView getAnimationView() {
        return animationView;
    }

    public void setImmersive(boolean immersive) {
        // This must run before statusBarHeight changes: it strips the old offset, so top 70 with
        // offset 60 becomes 10, and setPadding then adds the new offset.
        int paddingTopNotImm = getPaddingTop() - statusBarHeight;
        statusBarHeight = immersive ? Util.getStatusBarHeight() : 0;
        setPadding(getPaddingLeft(),paddingTopNotImm,getPaddingRight(),getPaddingBottom());
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        setPaddingInternal(left,top + statusBarHeight,right,bottom);
    }

}
