/*
 * An ImageView that accepts a tap only when it lies well inside its bounds. A DOWN in the edge
 * band of width edgeSlop is refused. An UP counts as a click only if it stays within 1.5x the
 * touch slop of the DOWN point and is also outside that band.
 */
package com.vellelor.iReader.ui.activity.SelectBook.preference;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.torbedor.iReader.app.APP;

public class CatgImageView extends AppCompatImageView
{
	public CatgImageView(Context context)
	{
		super(context);
		init();
	}

	private void init()
	{
		edgeSlop = PreferenceDimens.EDGE_SLOP;
		touchSlop = ViewConfiguration.get(APP.getAppContext()).getScaledTouchSlop();
		// Widens the system touch slop by half, using integer math; for example, 8 becomes 12.
		touchSlop = touchSlop * 3 / 2;
	}

	private int downX;
	private int downY;
	private int edgeSlop;
	private int touchSlop;

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getX();
			downY = (int) event.getY();
			// Returning false on DOWN declines the gesture, so this view gets no further events
			// for it.
			if (downX <= edgeSlop || downX >= (getWidth() - edgeSlop) || downY <= edgeSlop || downY >= (getHeight() - edgeSlop))
			{
				return false;
			}
			return true;

		case MotionEvent.ACTION_UP:
			final float x = event.getX();
			final float y = event.getY();

			// Both conditions must hold: little movement, and an UP point still inside the inner
			// area.
			final boolean isAClick = Math.abs(x - downX) < touchSlop && Math.abs(y - downY) < touchSlop && x > edgeSlop && x < (getWidth() - edgeSlop)
					&& y > edgeSlop && y < (getHeight() - edgeSlop);
			if (isAClick)
			{
				performClick();
				return true;
			}
			return false;
		default:
			// Other actions, such as MOVE and CANCEL, fall through to the default ImageView
			// handling.
			return super.onTouchEvent(event);
		}
	}

	public CatgImageView(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public CatgImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}
}
