/*
 * A stepping control built on the inherited aliquot buttons: each button adds its own value to a
 * current value, clamped to the min..max range set by one of the setAliquots methods. A tap
 * adjusts once. A long press keeps adjusting every 100 ms while the button stays pressed and
 * repeating is on. Each step reports onSeekChange at once, and the final value goes out through
 * onSeekCommit 100 ms after the last tap or release.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.View.box.listener.AliquotClickListener;
import com.torbedor.iReader.View.box.listener.AliquotSeekListener;

import java.util.ArrayList;

/**
 * 用途：
 * <p>
 * 等分+seek
 */

public class Line_Aliquots_Seek extends Line_Aliquots {
    private static final int MSG_UPDATE_VALUE = 2;
    private boolean mRepeat;
    private int mMinValue;
    private int mMaxValue;
    private int mCurrentValue;

    private AliquotSeekListener mListener;

    /**
     * Bound to the creating thread's looper. MSG_UPDATE_VALUE is the delayed commit; applyAliquot
     * reschedules it each time, so rapid taps produce a single commit.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_UPDATE_VALUE) {
                setShowValue(String.valueOf(mCurrentValue));

                if (mListener != null)
                    mListener.onSeekCommit(mMinValue, mMaxValue, mCurrentValue);
            }
        }
    };

    public Line_Aliquots_Seek(Context context) {
        this(context, null);
    }

    public Line_Aliquots_Seek(Context context, AttributeSet attrs) {
        super(context, attrs);

        initListeners();
    }

    private void initListeners() {
        mOnLongClickListener = new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // The pressed view carries its Aliquot in its tag; returning true consumes the
                // long press so no ordinary click follows.
                Aliquot aliquot = ((Aliquot) (v.getTag()));
                handleAliquotPress(v, aliquot);
                return true;
            }
        };

        mAliquotClickListener = new AliquotClickListener() {

            @Override
            public void onAliquotClick(View v, Aliquot aliquot) {
                adjustByAliquot(aliquot);
                applyAliquot(aliquot);
            }
        };

        mRepeat = true;
    }

    private void applyAliquot(Aliquot aliquot) {
        // At either end of the range the tapped aliquot's id is passed to setLimitAliquot;
        // anywhere inside the range the limit mark is cleared.
        if (mMinValue == mCurrentValue) {
            setLimitAliquot(aliquot.mAliquotId);
        } else if (mMaxValue == mCurrentValue) {
            setLimitAliquot(aliquot.mAliquotId);
        } else {
            clearLimitAliquot();
        }

        mHandler.removeMessages(MSG_UPDATE_VALUE);
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_VALUE, 100);
    }

    private void handleAliquotPress(final View v, final Aliquot aliquot) {
        adjustByAliquot(aliquot);

        boolean isPressed = v.isPressed();
        boolean isEnabled = v.isEnabled();
        // Repeats only while the view is still pressed and enabled; once the finger lifts, the
        // next scheduled run takes the else branch and commits. Each run adjusts once before it
        // checks.
        if (mRepeat && isPressed && isEnabled) {
            Runnable longPressRunnable = new Runnable() {
                @Override
                public void run() {
                    handleAliquotPress(v, aliquot);
                }
            };

            mHandler.postDelayed(longPressRunnable, 100);
        } else {
            applyAliquot(aliquot);
        }
    }

    /**
     * The three setters differ only in how the superclass receives the list; each then resets
     * range and value without firing the listener.
     */
    public void setAliquotsRepeat(ArrayList<Aliquot> data, boolean isInvoke, int min, int max, int value) {
        super.initAliquots(data, isInvoke);

        this.mMinValue = min;
        this.mMaxValue = max;
        mCurrentValue = value;

        setShowValue(String.valueOf(value));
    }

    public void setAliquots(ArrayList<Aliquot> data, int min, int max, int value) {
        super.setAliquotList(data);

        this.mMinValue = min;
        this.mMaxValue = max;
        mCurrentValue = value;

        setShowValue(String.valueOf(value));
    }

    public void setAliquotsOnly(ArrayList<Aliquot> data, int min, int max, int value) {
        super.updateAliquotList(data);

        this.mMinValue = min;
        this.mMaxValue = max;
        this.mCurrentValue = value;
        setShowValue(String.valueOf(value));
    }

    protected void adjustByAliquot(Aliquot aliquot) {
        int adjustAliquotValue = mCurrentValue + aliquot.mAliquotValue;

        // Example: min 0, max 10, current 8 and an aliquot of +5 give 13, clamped to 10; an
        // aliquot of -9 gives -1, clamped to 0.
        int adjustValue = mMinValue;
        if (adjustAliquotValue <= mMinValue) {
            adjustValue = mMinValue;
        } else if (adjustAliquotValue >= mMaxValue) {
            adjustValue = mMaxValue;
        } else {
            adjustValue = adjustAliquotValue;
        }

        mCurrentValue = adjustValue;

        setShowValue(String.valueOf(adjustValue));

        if (mListener != null) {
            mListener.onSeekChange(mMinValue, mMaxValue, mCurrentValue);
        }
    }

    public void setListenerAliquot_Seek(AliquotSeekListener l) {
        this.mListener = l;
    }

    public void setRepeat(boolean repeat) {
        this.mRepeat = repeat;
    }
}
