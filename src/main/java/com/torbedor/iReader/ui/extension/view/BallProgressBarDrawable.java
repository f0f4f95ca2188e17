/*
 * Drawable form of the two-ball progress indicator, for any host that draws a Drawable: the same
 * interpolation cycle moves two circles across the centre of the bounds and swaps their sizes. The
 * nested animator writes ball positions and radii and then calls invalidateSelf, and draw paints
 * them scaled by the alpha given to setAlpha. The centre comes from onBoundsChange. As in the
 * view, radius, distance and colour settings change only while an animator exists and is idle.
 * Nothing here starts the animation automatically: startBallAnimation must be called, and
 * stopBallAnimation discards the animator.
 */
package com.torbedor.iReader.ui.extension.view;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.animation.FrameAnimator;

public class BallProgressBarDrawable extends Drawable {

    /**
     * Evaluated once when the class loads, so the application context from APP must already be
     * available before this drawable is first referenced.
     */
    private static final int DEFAULT_MAX_RADIUS = Util.dipToPixel(APP.getAppContext(), 10);
    private static final int DEFAULT_MIN_RADIUS = Util.dipToPixel(APP.getAppContext(), 3);
    private static final int DEFAULT_DISTANCE = Util.dipToPixel(APP.getAppContext(), 15);
    private static final int DEFAULT_DURATION = 1000;
    private static final int ONE_BALL_COLOR = Color.parseColor("#F4C13A");
    private static final int TWO_BALL_COLOR = Color.parseColor("#E1716A");

    private BallAnimator mAnimator;
    private float mCenterX;
    private float mCenterY;
    private float mMaxRadius = DEFAULT_MAX_RADIUS;
    private float mMinRadius = DEFAULT_MIN_RADIUS;
    /**
     * Kept as the midpoint of the two radii; with the defaults of 10dp and 3dp it is 6.5dp.
     */
    private float mMeanRadius;
    private Ball mOneBall;
    private Ball mTwoBall;
    private int mDistance = DEFAULT_DISTANCE;
    private Paint mPaint;
    private long mDuration = DEFAULT_DURATION;

    public BallProgressBarDrawable() {
        super();
        init();
    }

    /**
     * Same linear interpolation as the view; for example, fraction 0.25 from 0 to -1 gives -0.25.
     */
    public float evaluate(float fraction, float startValue, float endValue) {
        return startValue + fraction * (endValue - startValue);
    }

    private void init() {
        mOneBall = new Ball();
        mTwoBall = new Ball();
        mOneBall.setColor(ONE_BALL_COLOR);
        mTwoBall.setColor(TWO_BALL_COLOR);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAnimator = new BallAnimator();
        mMeanRadius = (mMaxRadius + mMinRadius) * 0.5f;
    }

    @Override
    public void draw(Canvas canvas) {

        if (mAnimator != null) {
            // The animator is given this drawable before the ball state is read, so the frame uses
            // freshly updated values.
            mAnimator.doDrawableFrame(this);
        }

        // Saved because setColor below overwrites the paint's alpha with the colour's own, and
        // restored at the end so the value from setAlpha survives across frames.
        int alpha = mPaint.getAlpha();
        // The larger ball is drawn last so it covers the smaller one; on a tie, ball two lands on
        // top.
        if (mOneBall.getRadius() > mTwoBall.getRadius()) {
            mPaint.setColor(mTwoBall.getColor());
            // Colour alpha is scaled by the drawable alpha: an opaque colour at drawable alpha 128
            // gives 255*128/255 = 128, and a colour with alpha 128 at drawable alpha 128 gives 64.
            mPaint.setAlpha(Color.alpha(mTwoBall.getColor()) * alpha / 255);
            canvas.drawCircle(mTwoBall.getCenterX(), mCenterY, mTwoBall.getRadius(), mPaint);
            mPaint.setColor(mOneBall.getColor());
            mPaint.setAlpha(Color.alpha(mOneBall.getColor()) * alpha / 255);
            canvas.drawCircle(mOneBall.getCenterX(), mCenterY, mOneBall.getRadius(), mPaint);
        } else {
            mPaint.setColor(mOneBall.getColor());
            mPaint.setAlpha(Color.alpha(mOneBall.getColor()) * alpha / 255);
            canvas.drawCircle(mOneBall.getCenterX(), mCenterY, mOneBall.getRadius(), mPaint);
            mPaint.setColor(mTwoBall.getColor());
            mPaint.setAlpha(Color.alpha(mTwoBall.getColor()) * alpha / 255);
            canvas.drawCircle(mTwoBall.getCenterX(), mCenterY, mTwoBall.getRadius(), mPaint);
        }
        mPaint.setAlpha(alpha);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the area outside the circles is left unpainted and ball
        // colours may carry alpha.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Integer division drops the half pixel, so a width of 101 gives an offset of 50.
        mCenterX = bounds.left + bounds.width() / 2;
        mCenterY = bounds.top + bounds.height() / 2;
        // The balls start at the centre with zero radius until the first update.
        mOneBall.setCenterX(mCenterX);
        mTwoBall.setCenterX(mCenterX);
    }

    @Override
    public void setAlpha(int alpha) {
        // The paint's alpha serves as the drawable-wide alpha that draw multiplies into each ball
        // colour.
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    public void setMaxRadius(float mMaxRadius) {
        // Ignored when no animator exists or while it runs. After stopBallAnimation the animator
        // is null, so these setters do nothing until startBallAnimation creates a new one.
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
        // Applied at once, even mid-run, and reapplied on each start.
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
        // A stopped drawable has a null animator, so a fresh one is built here; an animator that
        // is already running is left untouched.
        if (mAnimator == null) {
            mAnimator = new BallAnimator();
        }
        if (mAnimator.isRunning()) {
            return;
        }
        mAnimator.setDuration(mDuration);
        mAnimator.start();
        // Requests the first draw; further frames come from invalidateSelf in onAnimationUpdate.
        invalidateSelf();
    }

    /**
     * 停止动画
     */
    public void stopBallAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            // Dropping the animator means the next start builds a new one; while it is null, draw
            // skips the frame step and paints the last ball state.
            mAnimator = null;
        }
    }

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

            // These values remain only if fraction is outside 0..1, giving zero radii.
            float distanceOne = -1.0f;
            float distanceTwo = 1.0f;

            float radiusOne = 0.0f;
            float radiusTwo = 0.0f;

            // 这里有四部分组成
            // 0 ~ 0.25 两小球开始运动但都没有越过center点。
            if (fraction < 0.25) {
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
                // Fraction 0.6 gives delta 0.4, so with the defaults ball one shrinks from 6.5dp
                // to 5.1dp and sits 0.6 of mDistance, 9dp, right of centre.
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

            // Unit offsets in -1..1 become pixel positions around the centre of the bounds.
            float centerOneX = mCenterX + mDistance * distanceOne;
            float centerTwoX = mCenterX + mDistance * distanceTwo;

            mOneBall.setCenterX(centerOneX);
            mOneBall.setRadius(radiusOne);
            mTwoBall.setCenterX(centerTwoX);
            mTwoBall.setRadius(radiusTwo);
            // Asks the drawable's callback to redraw, which calls draw and therefore
            // doDrawableFrame again.
            BallProgressBarDrawable.this.invalidateSelf();
        }
    }
}
