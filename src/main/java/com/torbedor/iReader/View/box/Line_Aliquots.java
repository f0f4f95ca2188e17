package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.View.box.listener.AliquotClickListener;

import java.util.ArrayList;

/**
 * A row of step buttons ("aliquots") with the value shown in the middle: the first half of the buttons stand left of
 * the value, the rest right of it. A click goes to mAliquotClickListener, a long press to mOnLongClickListener; each
 * button carries its Aliquot as tag. The button of a range end can be marked as the limit, which disables it.
 */
public class Line_Aliquots extends LinearLayout {

    protected View.OnLongClickListener mOnLongClickListener;
    protected AliquotClickListener mAliquotClickListener;

    private final TextView mValueView;
    private final ArrayList<TextView> mButtons = new ArrayList<>();

    public Line_Aliquots(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mValueView = new TextView(context);
        mValueView.setGravity(Gravity.CENTER);
        addView(mValueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    protected void setShowValue(String value) {
        mValueView.setText(value);
    }

    /** Builds the buttons of the list; with longPress the buttons also answer a long press. */
    protected void initAliquots(ArrayList<Aliquot> list, boolean longPress) {
        for (TextView button : mButtons) {
            removeView(button);
        }
        mButtons.clear();
        for (int i = 0; i < list.size(); i++) {
            Aliquot aliquot = list.get(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(aliquot.mContent);
            button.setTag(aliquot);
            button.setOnClickListener(v -> {
                if (mAliquotClickListener != null) {
                    mAliquotClickListener.onAliquotClick(v, (Aliquot) v.getTag());
                }
            });
            if (longPress) {
                button.setOnLongClickListener(v -> mOnLongClickListener != null && mOnLongClickListener.onLongClick(v));
            }
            mButtons.add(button);
            int at = i < (list.size() + 1) / 2 ? i : i + 1;
            addView(button, at, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    protected void setAliquotList(ArrayList<Aliquot> list) {
        initAliquots(list, true);
    }

    /** Gives the buttons new steps, keeping the buttons when the count is the same. */
    protected void updateAliquotList(ArrayList<Aliquot> list) {
        if (list.size() != mButtons.size()) {
            setAliquotList(list);
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            mButtons.get(i).setTag(list.get(i));
            mButtons.get(i).setText(list.get(i).mContent);
        }
    }

    /** Disables the button of that id (the value is at the end it moves towards); the others are enabled. */
    protected void setLimitAliquot(int aliquotId) {
        for (TextView button : mButtons) {
            button.setEnabled(((Aliquot) button.getTag()).mAliquotId != aliquotId);
        }
    }

    protected void clearLimitAliquot() {
        for (TextView button : mButtons) {
            button.setEnabled(true);
        }
    }
}
