/*
 * Builds a vertical pull-to-refresh header holding one centered Lottie animation that loops
 * without end, with a top padding that includes the status bar height in immersive mode.
 * setImmersive swaps the stored offset, and the overridden setPadding adds it to each top padding,
 * so callers give only the padding wanted below the status bar.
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

public class RefreshHeaderView extends LinearLayout {
    private LottieAnimationView animationView;
    //沉浸式情况下顶部已经拿出来的statusHeight
    private int statusBarHeight;

    public RefreshHeaderView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public static int dpToPx(Context context, int dp) {
        return (int)(TypedValue.applyDimension(1, (float)dp, context.getResources().getDisplayMetrics()) + 1.0F);
    }

    private void initView(Context context) {
        int iconWidth = dpToPx(context, 50);
        setOrientation(VERTICAL);
        animationView = new LottieAnimationView(context);
        LayoutParams layoutParams = new LayoutParams(iconWidth, iconWidth);
        layoutParams.gravity = Gravity.CENTER;
        addView(animationView, layoutParams);
        animationView.setAnimation(R.raw.jump_loading);
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        animationView.setRepeatMode(LottieDrawable.RESTART);

    }

    /**
     * Calls the superclass directly, because going through the overridden setPadding would add the
     * offset again and recurse.
     */
    private void setPaddingInternal(int left, int top, int right, int bottom) {
        super.setPadding(left, top,right,bottom);
    }

    public LottieAnimationView getAnimationView() {
        return animationView;
    }

    public void setImmersive(boolean immersive) {
        // Removes the old offset before statusBarHeight is replaced: leaving immersive mode with
        // top 70 and offset 60 gives 10, and then 0 is added.
        int paddingTopNotImm = getPaddingTop() - statusBarHeight;
        statusBarHeight = immersive ? Util.getStatusBarHeight() : 0;
        setPadding(getPaddingLeft(),paddingTopNotImm,getPaddingRight(),getPaddingBottom());
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        setPaddingInternal(left,top + statusBarHeight,right,bottom);
    }

}
