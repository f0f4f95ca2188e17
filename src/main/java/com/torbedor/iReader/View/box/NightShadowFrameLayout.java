/*
 * Paints a translucent black layer over all children to dim the screen in night mode, and can fade
 * that layer in or out over 200 ms. With no animation running, the layer follows the night-mode
 * setting in ConfigMgr; during one, its strength comes from mInterpolatedTime. Each draw also
 * retunes the navigation bar colour if the setting has changed since it was last adjusted. While
 * onAnimating reports true, child invalidations stop here, and a redraw is posted once it turns
 * false.
 */
package com.torbedor.iReader.View.box;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.torbedor.iReader.View.box.listener.NightAnimationInterface;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.fragment.base.OnAnimatingListener;

public class NightShadowFrameLayout extends FrameLayout implements OnAnimatingListener, NightAnimationInterface {


    private Paint              paint;
    private boolean            mIsNight            = true;
    private boolean            mIsWithAnim         = false;
    /**
     * Null until the first draw, so the first dispatchDraw always adjusts the navigation bar.
     */
    private Boolean            isNightModeAfterLastAdjustNavigationBar = null;
    private float              mInterpolatedTime;
    private int                mCurrAnimIndex;
    private boolean            mSwitch;
    private boolean mIsAnimating = false;
    private ValueAnimator mNightAnimator;

    public NightShadowFrameLayout(Context context) {
        super(context);
        init();
    }

    public NightShadowFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NightShadowFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        isNightModeAfterLastAdjustNavigationBar = null;
        mSwitch = true;
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        int color = Color.argb(Math.round(255 * 0.6f), 0, 0, 0);
        paint.setColor(color);

        mInterpolatedTime = 1.0f;
        mIsNight = true;
        mIsWithAnim = false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after super.dispatchDraw so the layer covers the children. Alpha is fraction × 255
        // × 0.6: a fraction of 1 gives 153, 0.5 gives about 77, and 0 leaves it clear.
        if (mSwitch) {
            if (mIsWithAnim
                    || (ConfigMgr.getInstance().getGeneralConfig().mEnableNight)) {
                paint.setColor(Color.argb(Math.round((mIsWithAnim ? mInterpolatedTime
                        : (ConfigMgr.getInstance().getGeneralConfig().mEnableNight ? 1f : 0f)) * 255 * 0.6f), 0, 0, 0));
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            }
        }

        // Runs even when mSwitch is off. The stored value is boxed the same way as
        // Boolean.valueOf, so this identity test behaves as a value test.
        if (isNightModeAfterLastAdjustNavigationBar != Boolean.valueOf(ConfigMgr.getInstance().getGeneralConfig().mEnableNight)) {
            SystemBarUtil.adjustNavigationBarColorForDayOrNightMode(this);

            isNightModeAfterLastAdjustNavigationBar = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        }
    }

    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        // Returning null stops invalidations from spreading to ancestors while an animation runs;
        // onAnimating(false) redraws afterwards.
        if (mIsAnimating) return null;

        return super.invalidateChildInParent(location, dirty);
    }

    public void setNightModeAfterLastAdjustNavigationBar(boolean b) {
        isNightModeAfterLastAdjustNavigationBar = b;
    }

    public void setSwitch(boolean b) {
        mSwitch = b;
    }

    @Override
    public void startNightAnim(boolean isNight) {
        // Each call takes a new index, so only the newest animation's end listener clears
        // mIsWithAnim. Cancelling the previous animator still fires its onAnimationEnd, but its
        // older index no longer matches.
        final int animIndex = ++mCurrAnimIndex;
        mIsWithAnim = true;
        mIsNight = isNight;
        clearAnimation();
        if (mNightAnimator != null)
            mNightAnimator.cancel();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        mNightAnimator = valueAnimator;
        valueAnimator.setDuration(200);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animIndex == mCurrAnimIndex)
                    mIsWithAnim = false;
            }
        });
        valueAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Night fades the layer in from 0 to 1 and day fades it out from 1 to 0;
                        // postInvalidate redraws with the new value.
                        if (mIsNight)
                            mInterpolatedTime = (Float) animation.getAnimatedValue();
                        else
                            mInterpolatedTime = 1 - (Float) animation.getAnimatedValue();
                        postInvalidate();
                    }
                });
        valueAnimator.start();
    }

    @Override
    public void onAnimating(boolean animating) {
        mIsAnimating = animating;
        if (!mIsAnimating) {
            // The first child is invalidated too, since its invalidations were dropped while
            // animating.
            if (getChildCount() > 0) {
                ViewCompat.postInvalidateOnAnimation(getChildAt(0));
            }
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
