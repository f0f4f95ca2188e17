/*
 * Draws an indeterminate progress indicator of two coloured circles on one horizontal line that
 * swap sides around the view's centre, one growing while the other shrinks. A nested animator
 * subclass computes each ball's x position and radius from the animation fraction, and onDraw
 * paints the two balls in an order set by their radii. The shared state is the pair of Ball
 * objects, the centre from onSizeChanged, and the radius and distance settings, which can only
 * change while the animator is not running. Visibility, window visibility and detachment start and
 * stop the animation, and startBallAnimation does nothing unless the view itself is VISIBLE.
 */
package com.torbedor.iReader.ui.extension.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.animation.FrameAnimator;

public class BallProgressBar extends View {

    /**
     * These are pixel defaults; init replaces the max radius, min radius and distance with
     * dp-based values, so these three only hold until construction finishes.
     */
    private static final int DEFAULT_MAX_RADIUS = 20;
    private static final int DEFAULT_MIN_RADIUS = 10;
    private static final int DEFAULT_DISTANCE = 30;
    private static final int DEFAULT_DURATION = 1000;
    private static final int ONE_BALL_COLOR = Color.parseColor("#F4C13A");
    private static final int TWO_BALL_COLOR = Color.parseColor("#E1716A");

    private BallAnimator mAnimator;
    private float mCenterX;
    private float mCenterY;
    private float mMaxRadius = DEFAULT_MAX_RADIUS;
    private float mMinRadius = DEFAULT_MIN_RADIUS;
    /**
     * Midpoint of the two radii that every phase of the cycle passes through, so it must be
     * recomputed whenever either radius changes, as both radius setters do.
     */
    private float mMeanRadius;
    private Ball mOneBall;
    private Ball mTwoBall;
    private int mDistance = DEFAULT_DISTANCE;
    private Paint mPaint;
    private long mDuration = DEFAULT_DURATION;

    public BallProgressBar(Context context) {
        super(context);
        init(context);
    }

    public BallProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BallProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    /**
     * Linear interpolation from startValue to endValue; for example, fraction 0.5 from 10 to 20
     * gives 15. Fractions outside 0..1 extrapolate rather than clamp.
     */
    public float evaluate(float fraction, float startValue, float endValue) {
        return startValue + fraction * (endValue - startValue);
    }

    private void init(Context context) {
        mMaxRadius = Util.dipToPixel(APP.getAppContext(), 7);
        mMinRadius = Util.dipToPixel(APP.getAppContext(), 3);
        mDistance = Util.dipToPixel(APP.getAppContext(), 10);
        mOneBall = new Ball();
        mTwoBall = new Ball();
        mOneBall.setColor(ONE_BALL_COLOR);
        mTwoBall.setColor(TWO_BALL_COLOR);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAnimator = new BallAnimator();
        // Computed after the dp values are set, so with 7dp and 3dp the mean is 5dp.
        mMeanRadius = (mMaxRadius + mMinRadius) * 0.5f;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopBallAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The animator is handed the view before the ball state is read, so the frame is drawn
        // from the values it has just produced.
        if (mAnimator != null) {
            mAnimator.doFrame(this);
        }

        // The larger ball is painted second so it overlaps the smaller one; on equal radii ball
        // two ends up on top. Both balls share mCenterY, so only x and radius vary.
        if (mOneBall.getRadius() > mTwoBall.getRadius()) {
            mPaint.setColor(mTwoBall.getColor());
            canvas.drawCircle(mTwoBall.getCenterX(), mCenterY, mTwoBall.getRadius(), mPaint);
            mPaint.setColor(mOneBall.getColor());
            canvas.drawCircle(mOneBall.getCenterX(), mCenterY, mOneBall.getRadius(), mPaint);
        } else {
            mPaint.setColor(mOneBall.getColor());
            canvas.drawCircle(mOneBall.getCenterX(), mCenterY, mOneBall.getRadius(), mPaint);
            mPaint.setColor(mTwoBall.getColor());
            canvas.drawCircle(mTwoBall.getCenterX(), mCenterY, mTwoBall.getRadius(), mPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division puts the centre of an odd width of 101 at 50. Both balls start at the
        // centre with zero radius until the first animation update moves them.
        mCenterX = w / 2;
        mCenterY = h / 2;
        mOneBall.setCenterX(mCenterX);
        mTwoBall.setCenterX(mCenterX);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any state other than GONE or INVISIBLE counts as shown, but startBallAnimation still
        // requires the view's own visibility to be VISIBLE.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            stopBallAnimation();
        } else {
            startBallAnimation();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            stopBallAnimation();
        } else {
            startBallAnimation();
        }
    }

    public void setMaxRadius(float mMaxRadius) {
        // Radius, colour and distance changes are ignored while the animation runs, so callers
        // must stop it first for them to take effect.
        if (mAnimator == null || mAnimator.isRunning()) {
            return;
        }
        this.mMaxRadius = mMaxRadius;
        this.mMeanRadius = (this.mMaxRadius + this.mMinRadius) * 0.5f;
    }

    public void setMinRadius(float mMinRadius) {
        if (mAnimator == null || mAnimator.isRunning()) {
            return;
        }
        this.mMinRadius = mMinRadius;
        this.mMeanRadius = (this.mMaxRadius + this.mMinRadius) * 0.5f;
    }

    public void setOneBallColor(int colorId) {
        if (mAnimator == null || mAnimator.isRunning()) {
            return;
        }
        mOneBall.setColor(colorId);
    }

    @Override
    public void setVisibility(int visibility) {
        // Only a real change triggers a start or stop, so repeated calls with the same value do
        // not restart the cycle.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                stopBallAnimation();
            } else {
                startBallAnimation();
            }
        }
    }

    /**
     * 小球偏离中心点的最大距离
     */
    public void setmDistance(int mDistance) {
        if (mAnimator == null || mAnimator.isRunning()) {
            return;
        }
        this.mDistance = mDistance;
    }

    /**
     * 设置动画时间
     */
    public void setmDuration(long mDuration) {
        // Unlike the other setters, duration is applied even mid-run, and startBallAnimation
        // reapplies it on every start.
        this.mDuration = mDuration;
        if (mAnimator != null) {
            mAnimator.setDuration(mDuration);
        }
    }

    public void setmTwoBallColor(int colorId) {
        if (mAnimator == null || mAnimator.isRunning()) {
            return;
        }
        mTwoBall.setColor(colorId);
    }

    /**
     * 开始动画
     */
    public void startBallAnimation() {
        // A hidden view never starts. The animator is recreated only if it is missing, and a
        // running animator is left alone so its cycle is not restarted.
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        if (mAnimator == null) {
            mAnimator = new BallAnimator();
        }
        if (mAnimator.isRunning()) {
            return;
        }
        mAnimator.setDuration(mDuration);
        mAnimator.start();
        // One invalidate starts drawing; later frames are requested from onAnimationUpdate.
        invalidate();
    }

    /**
     * 停止动画
     */
    public void stopBallAnimation() {

        if (mAnimator != null) {
            // The animator is cancelled and reset but kept, so the setters guarded by isRunning
            // work again after a stop.
            mAnimator.cancel();
            mAnimator.reset();
        }
    }

    /**
     * Mutable per-ball state; no y coordinate is stored because both balls share the view's
     * vertical centre.
     */
    public class Ball {
        private float mCenterX;
        private float mRadius;
        private int mColor;

        public float getCenterX() {
            return mCenterX;
        }

        public int getColor() {
            return mColor;
        }

        public float getRadius() {
            return mRadius;
        }

        public void setCenterX(float mCenterX) {
            this.mCenterX = mCenterX;
        }

        public void setColor(int mColor) {
            this.mColor = mColor;
        }

        public void setRadius(float mRadius) {
            this.mRadius = mRadius;
        }
    }

    /**
     * 实现动画效果
     */
    private class BallAnimator extends FrameAnimator {

        @Override
        public void prepare() {
            setRepeatCount(ValueAnimator.INFINITE);
            setRepeatMode(-1);
            setInterpolator(new DecelerateInterpolator());
            super.prepare();
        }

        @Override
        protected void onAnimationUpdate(float fraction) {

            // These starting values remain only if fraction falls outside 0..1, which leaves both
            // radii at zero.
            float distanceOne = -1.0f;
            float distanceTwo = 1.0f;

            float radiusOne = 0.0f;
            float radiusTwo = 0.0f;

            // 这里有四部分组成
            // 0 ~ 0.25 两小球开始运动但都没有越过center点。
            if (fraction < 0.25) {
                // Each quarter is rescaled to 0..1. Fraction 0.1 gives delta 0.4, so with the dp
                // defaults ball one grows from 5dp to 5.8dp and sits at -0.6 of mDistance, 6dp
                // left of centre.
                float delta = fraction * 4;
                radiusOne = evaluate(delta, mMeanRadius, mMaxRadius);
                radiusTwo = evaluate(delta, mMeanRadius, mMinRadius);
                distanceOne = evaluate(delta, -1, 0);
                distanceTwo = evaluate(delta, 1, 0);
            }
            // 0.25 ~ 0.5 其中一个小球开始越过center点，和center点对称，另一个小球也对称越过center点。
            if (fraction >= 0.25 && fraction < 0.5) {
                float delta = (fraction - 0.25f) * 4;
                radiusOne = evaluate(delta, mMaxRadius, mMeanRadius);
                radiusTwo = evaluate(delta, mMinRadius, mMeanRadius);
                distanceOne = evaluate(delta, 0, 1);
                distanceTwo = evaluate(delta, 0, -1);
            }
            // 0.5 ~ 0.75 与前半部分逆过程
            if (fraction >= 0.5 && fraction < 0.75) {
                float delta = (fraction - 0.5f) * 4;
                radiusOne = evaluate(delta, mMeanRadius, mMinRadius);
                radiusTwo = evaluate(delta, mMeanRadius, mMaxRadius);
                distanceOne = evaluate(delta, 1, 0);
                distanceTwo = evaluate(delta, -1, 0);
            }
            // 0.75 ~ 1
            if (fraction >= 0.75 && fraction <= 1) {
                float delta = (fraction - 0.75f) * 4;
                radiusOne = evaluate(delta, mMinRadius, mMeanRadius);
                radiusTwo = evaluate(delta, mMaxRadius, mMeanRadius);
                distanceOne = evaluate(delta, 0, -1);
                distanceTwo = evaluate(delta, 0, 1);
            }

            // Distances are unit offsets in -1..1, scaled by mDistance into pixels around the
            // centre.
            float centerOneX = mCenterX + mDistance * distanceOne;
            float centerTwoX = mCenterX + mDistance * distanceTwo;

            mOneBall.setCenterX(centerOneX);
            mOneBall.setRadius(radiusOne);
            mTwoBall.setCenterX(centerTwoX);
            mTwoBall.setRadius(radiusTwo);
            // Schedules the next draw on animation timing, which runs onDraw and therefore doFrame
            // again, keeping the loop going.
            ViewCompat.postInvalidateOnAnimation(BallProgressBar.this);
        }
    }
}
