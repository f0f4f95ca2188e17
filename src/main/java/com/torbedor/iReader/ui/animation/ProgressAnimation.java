package com.torbedor.iReader.ui.animation;

import android.os.SystemClock;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * A one-way progress from 0 to 1 over a duration, advanced by a view's drawing: computeFrame works out the progress for
 * the time now, passes it to onUpdate and asks the view for the next frame until the progress reaches 1 (onFinish).
 */
public class ProgressAnimation {

    private long mDuration = 300;
    private Interpolator mInterpolator = new LinearInterpolator();
    private long mStartTime = -1;
    private boolean mStarted;
    private boolean mFinished;

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void start() {
        mStarted = true;
        mFinished = false;
        mStartTime = -1;
    }

    public void cancel() {
        mStarted = false;
        mFinished = true;
    }

    public boolean isFinished() {
        return mFinished;
    }

    public void computeFrame(View view) {
        if (!mStarted || mFinished) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mStartTime < 0) {
            mStartTime = now;
        }
        float progress = Math.min(1f, (now - mStartTime) / (float) Math.max(1, mDuration));
        onUpdate(mInterpolator.getInterpolation(progress));
        if (progress >= 1f) {
            mFinished = true;
            onFinish();
        } else {
            view.postInvalidateOnAnimation();
        }
    }

    protected void onUpdate(float progress) {
    }

    public void onFinish() {
    }
}
