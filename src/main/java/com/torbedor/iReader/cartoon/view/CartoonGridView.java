package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Grid that skips the full grid measure pass once it has measured, as long as both specs stay
 * exact and the width stays the same.
 */
public class CartoonGridView extends GridView {

    private boolean measured;

    public CartoonGridView(Context context) {
        super(context);
        disableVerticalScrollBar();
    }

    public CartoonGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableVerticalScrollBar();
    }

    public CartoonGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        disableVerticalScrollBar();
    }

    private void disableVerticalScrollBar() {
        setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ListAdapter adapter = getAdapter();
        int cellCount = adapter == null ? 0 : adapter.getCount();
        // An empty or missing adapter always takes the normal measure and still sets the flag.
        if(cellCount <= 0) {
            measured = true;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int mode_width = MeasureSpec.getMode(widthMeasureSpec);
        int mode_height = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Once measured, exact specs of the same width skip the full grid measure pass
        if(measured && mode_width == MeasureSpec.EXACTLY && mode_height == MeasureSpec.EXACTLY && width == getMeasuredWidth()) {
            setMeasuredDimension(width, height);
        } else {
            measured = true;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    
    @Override
    public void setNumColumns(int numColumns) {
        // A new column count changes the cell layout, so the next measure must do the full pass
        // again.
        measured = false;
        super.setNumColumns(numColumns);
    }
    
}
