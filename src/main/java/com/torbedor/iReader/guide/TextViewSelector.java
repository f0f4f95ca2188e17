/*
 * Text view whose text dims while touched. Touch dispatch sets pressed on ACTION_DOWN and clears
 * it on ACTION_UP, and setPressed puts a color filter on the text paint or removes it.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class TextViewSelector extends TextView {
	private ColorMatrixColorFilter selectedFilter;

	public TextViewSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFilter();
	}

	public TextViewSelector(Context context) {
		super(context);
		initFilter();
	}

	private final void initFilter() {
		ColorMatrix matrix = new ColorMatrix();
		// Red, green and blue are each scaled by 0.8 and get 0.7 added, while alpha is kept, so
		// white 255 becomes 204.7.
		matrix.set(new float[] { 0.8f, 0, 0, 0, 0.7f, 
				0, 0.8f, 0, 0, 0.7f, 
				0, 0, 0.8f, 0, 0.7f, 
				0, 0, 0, 1, 0 });
		selectedFilter = new ColorMatrixColorFilter(matrix);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean dispatch = super.dispatchTouchEvent(event);

		final int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			break;
		case MotionEvent.ACTION_UP:
			setPressed(false);
			break;
		default:
			break;
		}

		return dispatch;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		if (pressed)
			getPaint().setColorFilter(selectedFilter);
		else
			getPaint().setColorFilter(null);
		// Changing the paint does not redraw the view by itself, so invalidate makes the new
		// filter show.
		invalidate();
	}
}
