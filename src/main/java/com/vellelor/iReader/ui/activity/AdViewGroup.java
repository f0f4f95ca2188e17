/*
 * A RelativeLayout that caps its height-to-width ratio by widening itself, then centers that
 * widened content over the parent by shifting every child left. onMeasure chooses the size and
 * onLayout uses the measured width against the parent's width.
 */
package com.vellelor.iReader.ui.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class AdViewGroup extends RelativeLayout
{
	/**
	 * Largest height/width ratio allowed before the width is increased in onMeasure.
	 */
	private final float aspectRatio = 1.3541666f;

	public AdViewGroup(Context context)
	{
		super(context);
	}

	public AdViewGroup(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public AdViewGroup(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int leftm = 0;
		if (getParent() != null && getParent() instanceof ViewGroup)
		{
			ViewGroup p = (ViewGroup) getParent();
			// Example: measured width 1107 inside a 1000-wide parent gives leftm = 53, so the
			// overflow is split evenly on both sides.
			if (getMeasuredWidth() > p.getWidth())
				leftm = (getMeasuredWidth() - p.getWidth()) / 2;
		}
		for (int i = 0, count = getChildCount(); i < count; i++)
		{
			View view = getChildAt(i);
			final int visible = view.getVisibility();
			if (visible != View.GONE)
			{
				view.layout(-leftm, 0, getMeasuredWidth() - leftm, getMeasuredHeight());
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Example: a 1000x1500 spec gives a ratio of 1.5, above the cap, so the width becomes
		// (int)(1500 / 1.3541666) = 1107 while the height stays 1500.
		if (width > 0 && height > 0 && height / (float) width > aspectRatio)
		{
			width = (int) (height / aspectRatio);
		}
		// Both sizes are forced EXACTLY, so children are measured against the adjusted width.
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
}
