/*
 * A padded FrameLayout that draws a rectangular outline over its children and, once started, fades
 * that outline out. start() records a start time and posts animateRunnable, which recomputes
 * outlineAlpha about every 16 ms and invalidates. dispatchDraw then paints the stroke with that
 * alpha. After 500 ms the alpha is pinned at 0 and the running flag is cleared.
 */
package com.vellelor.iReader.ui.activity.SelectBook;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.dorvadex.xianRead.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

public class OutlineContainer extends FrameLayout implements Animatable
{
	private Paint paint;
	private static final long animDuration = 500;
	private static final long frameDelay = 16; // 1000ms/60fps - roughly

	public OutlineContainer(Context context)
	{
		super(context);
		initView();
	}

	public OutlineContainer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	public OutlineContainer(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView();
	}

	private void initView()
	{
		paint = new Paint();
		paint.setAntiAlias(true);
		// Stroke is 2dp wide, but dispatchDraw insets the rectangle by 5dp.
		paint.setStrokeWidth(Util.dipToPixel2(APP.getAppContext(), 2));
		paint.setColor(getResources().getColor(R.color.color_common_window_background));
		paint.setStyle(Paint.Style.STROKE);

		int pad = Util.dipToPixel2(APP.getAppContext(), 10);
		setPadding(pad, pad, pad, pad);
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		final int strokeWidth = Util.dipToPixel2(APP.getAppContext(), 5);
		// The colour from initView is overridden here by JazzyViewPager.BACKGROUND_COLOR on every
		// draw.
		if (paint.getColor() != JazzyViewPager.BACKGROUND_COLOR)
		{
			paint.setColor(JazzyViewPager.BACKGROUND_COLOR);
		}
		// Alpha is applied after setColor, because setColor replaces the alpha channel too.
		paint.setAlpha((int) (outlineAlpha * 255));
		Rect r = new Rect(strokeWidth, strokeWidth, getMeasuredWidth() - strokeWidth, getMeasuredHeight() - strokeWidth);
		canvas.drawRect(r, paint);
	}

	// Animation interface members
	private long startTime;
	private boolean running = false;
	private float outlineAlpha = 1.0f;

	private final Interpolator interpolator = new Interpolator()
	{
		@Override
		public float getInterpolation(float t)
		{
			// Cubic ease-out, (t-1)^3 + 1, which maps 0 to 0 and 1 to 1.
			t -= 1.0f;
			return t * t * t + 1.0f;
		}
	};

	@Override
	public boolean isRunning()
	{
		return running;
	}

	public void setOutlineAlpha(float a)
	{
		outlineAlpha = a;
	}

	@Override
	public void start()
	{
		// A second start while running neither restarts the clock nor posts a second runnable.
		if (running)
		{
			return;
		}
		running = true;
		startTime = AnimationUtils.currentAnimationTimeMillis();
		post(animateRunnable);
	}

	@Override
	public void stop()
	{
		if (!running)
		{
			return;
		}
		running = false;
	}

	private final Runnable animateRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			long currentTime = AnimationUtils.currentAnimationTimeMillis();
			long elapsedTime = currentTime - startTime;
			if (elapsedTime >= animDuration)
			{
				outlineAlpha = 0.0f;
				invalidate();
				stop();
				return;
			}
			// t falls from 1 to 0 over the duration. Example: at 250 ms, t = 0.5 and the alpha is
			// 1 - 0.125 = 0.875.
			float t = 1.0f - elapsedTime / (float) animDuration;
			outlineAlpha = interpolator.getInterpolation(t);
			invalidate();
			postDelayed(animateRunnable, frameDelay);
		}
	};

}
