/*
 * Image view that tints itself while pressed. Touch dispatch sets pressed on ACTION_DOWN and
 * clears it on ACTION_UP. setPressed applies a darkening color filter only when pressing is
 * allowed and otherwise removes the filter. setCanPress toggles both the enabled state and that
 * permission.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ImageViewSelector extends ImageView {
	private ColorMatrixColorFilter selectedFilter;
	private boolean canPress = true;

	public ImageViewSelector(Context context) {
		this(context, null);
		initFilter();
	}

	public ImageViewSelector(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		initFilter();
	}

	public ImageViewSelector(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFilter();
	}

	private final void initFilter() {
		ColorMatrix matrix = new ColorMatrix();
		// Red, green and blue are each scaled by 0.8 and get 0.7 added, while alpha is unchanged,
		// so a red of 200 becomes 160.7.
		matrix.set(new float[] { 0.8f, 0, 0, 0, 0.7f, 0, 0.8f, 0, 0, 0.7f, 0, 0, 0.8f, 0, 0.7f, 0, 0, 0, 1, 0 });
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

	public void setCanPress(boolean can) {
		// With can false, later setPressed calls always clear the filter.
		setEnabled(can);
		this.canPress = can;
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		if (canPress && pressed) {
			setColorFilter(selectedFilter);
		} else {
			clearColorFilter();
		}
	}
}
