/*
 * Sizes a MultiShapeView from a fixed width-to-height ratio. When the layout params leave one side
 * at WRAP_CONTENT or 0, onMeasure derives that side from the other side's spec size. Padding is
 * removed before the ratio is applied and added back afterwards. A ratio of 0 or less, the
 * default, leaves measurement to the superclass.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class AspectRatioShapeView extends MultiShapeView {
	/**
	 * Width divided by height of the content area, excluding padding; values of 0 or below switch
	 * the ratio logic off.
	 */
	private float aspectRatio;

	public AspectRatioShapeView(Context context) {
		super(context);
	}

	/**
	 * 获取长宽比
	 */
	public float getAspectRatio() {
		return aspectRatio;
	}

	/**
	 * 宽或高为WRAP_CONTENT或0且设置了长宽比时，按照长宽比计算另一边的尺寸
	 */
	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (aspectRatio > 0 && lp != null) {
			// Height is checked first, so when both sides are auto the height is derived from the
			// width.
			if (isAutoDimension(lp.height)) {
				int widthSize = MeasureSpec.getSize(widthMeasureSpec);
				// Example: width spec 300, horizontal padding 10+10, ratio 2, vertical padding 5+5
				// gives 280 / 2 + 10 = 150 before resolveSize clamps it to the height spec.
				int heightSize = (int) ((widthSize - getPaddingLeft() - getPaddingRight()) / aspectRatio + getPaddingTop()
						+ getPaddingBottom());
				heightSize = resolveSize(heightSize, heightMeasureSpec);
				super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
			} else if (isAutoDimension(lp.width)) {
				int heightSize = MeasureSpec.getSize(heightMeasureSpec);
				int widthSize = (int) ((heightSize - getPaddingTop() - getPaddingBottom()) * aspectRatio + getPaddingLeft()
						+ getPaddingRight());
				widthSize = resolveSize(widthSize, widthMeasureSpec);
				super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY), heightMeasureSpec);
			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setAspectRatio(float aspectRatio) {
		// Skipping an unchanged ratio avoids a needless requestLayout pass.
		if (aspectRatio == this.aspectRatio) {
			return;
		}
		this.aspectRatio = aspectRatio;
		requestLayout();
	}

	public AspectRatioShapeView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public AspectRatioShapeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private static boolean isAutoDimension(int value) {
		return value == 0 || value == ViewGroup.LayoutParams.WRAP_CONTENT;
	}

}
