package com.torbedor.iReader.read.TtsNew.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** A SeekBar whose progress updates ask for no layout pass (its size never depends on the progress). */
public class NoRequestLayoutSeekBar extends SeekBar {
    private boolean mInProgressUpdate;

    public NoRequestLayoutSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public synchronized void setProgress(int progress) {
        mInProgressUpdate = true;
        super.setProgress(progress);
        mInProgressUpdate = false;
    }

    @Override
    public void requestLayout() {
        if (!mInProgressUpdate) {
            super.requestLayout();
        }
    }
}
