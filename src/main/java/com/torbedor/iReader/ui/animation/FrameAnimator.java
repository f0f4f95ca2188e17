package com.torbedor.iReader.ui.animation;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * An animation advanced by the drawing of a view or drawable: each draw calls doFrame (or doDrawableFrame), which works
 * out the fraction for the time now and hands it to onAnimationUpdate; the update asks for the next draw. With a repeat
 * count (ValueAnimator.INFINITE for ever) the fraction starts again, or runs back in REVERSE mode.
 */
public abstract class FrameAnimator {

    private long mDuration = 300;
    private int mRepeatCount;
    private int mRepeatMode = ValueAnimator.RESTART;
    private Interpolator mInterpolator = new LinearInterpolator();
    private long mStartTime = -1;
    private boolean mRunning;

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setRepeatCount(int count) {
        mRepeatCount = count;
    }

    public void setRepeatMode(int mode) {
        mRepeatMode = mode;
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    /** Runs before the first frame; subclasses set repeat and interpolator here. */
    public void prepare() {
    }

    public void start() {
        prepare();
        mStartTime = -1;
        mRunning = true;
    }

    public void cancel() {
        mRunning = false;
    }

    /** Back to the start: the next start begins a new first cycle. */
    public void reset() {
        mStartTime = -1;
    }

    public boolean isRunning() {
        return mRunning;
    }

    public void doFrame(View view) {
        computeFraction();
    }

    public void doDrawableFrame(Drawable drawable) {
        computeFraction();
    }

    private void computeFraction() {
        if (!mRunning) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mStartTime < 0) {
            mStartTime = now;
        }
        long duration = Math.max(1, mDuration);
        long cycle = (now - mStartTime) / duration;
        float fraction = (now - mStartTime) % duration / (float) duration;
        if (mRepeatCount != ValueAnimator.INFINITE && cycle > mRepeatCount) {
            mRunning = false;
            cycle = mRepeatCount;
            fraction = 1f;
        }
        if (mRepeatMode == ValueAnimator.REVERSE && cycle % 2 == 1) {
            fraction = 1f - fraction;
        }
        onAnimationUpdate(mInterpolator.getInterpolation(fraction));
    }

    protected abstract void onAnimationUpdate(float fraction);
}
