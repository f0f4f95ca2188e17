package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round select box with three states: 0 not selected (grey ring), 1 selected (filled, with a tick), 2 not
 * selectable (grey disc, a click does nothing). A click toggles between 0 and 1 and tells the listener.
 */
public class ThreeStateCheckBox extends View {

    public interface OnActionClickedListener {
        void onActionClicked(boolean isSelected);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mStatus;
    private OnActionClickedListener mListener;

    public ThreeStateCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (mStatus != 2) {
                toggle();
                if (mListener != null) {
                    mListener.onActionClicked(mStatus == 1);
                }
            }
        });
    }

    public void setOnActionClickedListener(OnActionClickedListener listener) {
        mListener = listener;
    }

    public int getCheckedStatus() {
        return mStatus;
    }

    public void setCheckStatus(int status) {
        mStatus = status;
        invalidate();
    }

    /** Selected becomes not selected and back; a box that is not selectable stays so. */
    public void toggle() {
        if (mStatus != 2) {
            setCheckStatus(mStatus == 1 ? 0 : 1);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        mPaint.setStyle(mStatus == 0 ? Paint.Style.STROKE : Paint.Style.FILL);
        mPaint.setStrokeWidth(r / 6);
        mPaint.setColor(mStatus == 1 ? Color.parseColor("#FF5A00") : Color.parseColor(mStatus == 2 ? "#E0E0E0" : "#9E9E9E"));
        canvas.drawCircle(cx, cy, r - r / 6, mPaint);
        if (mStatus == 1) {
            mPaint.setColor(Color.WHITE);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(cx - r / 2, cy, cx - r / 8, cy + r / 3, mPaint);
            canvas.drawLine(cx - r / 8, cy + r / 3, cx + r / 2, cy - r / 3, mPaint);
        }
    }
}
