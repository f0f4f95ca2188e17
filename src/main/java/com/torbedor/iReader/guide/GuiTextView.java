/*
 * Text view that plays a pulsing dot animation. playAnimation resets the state and starts
 * PulseAnimation, which copies the interpolated time into progress and invalidates. onDraw turns
 * progress into a sliding text offset plus up to three rings around a filled dot. A frame counter,
 * advanced in onDraw whenever progress equals 1, decides which runs slide and which draw full-size
 * rings. The mirrored flag moves the dot to the right end and reverses the slide.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;

public class GuiTextView extends TextView {

	private float progress = 0f;
	private PulseAnimation animation = new PulseAnimation();
	private Context context;
	private Paint paint;
	private boolean reverse = true;
	private boolean mirrored = false;
	private int frame = 0;

	public GuiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public GuiTextView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		
		paint = new Paint();
	}

	public void playAnimation(boolean mirrored) {
		this.mirrored = mirrored;
		this.frame = 0;
		reverse = true;
		animation.setDuration(1000);
		startAnimation(animation);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (progress == 1) {
			frame++;
			// The text slides only on draws where frame is a multiple of 3; otherwise it sits
			// still at offset 0.
			reverse =  frame % 3 == 0 ? true : false;
		}
		
		// With progress 0.25 and width 400, x = -100 + 400 = 300, so the text slides in from the
		// right edge toward 0.
		float x = reverse ? -progress * getWidth() + getWidth() : 0;
		int centerX = getHeight() / 2;
		
		if (mirrored) {
			centerX = getWidth() - getHeight() / 2;
			x = reverse ? progress * getWidth() - getWidth() : 0;
		}
		
		canvas.translate(x, 0);
		
		super.onDraw(canvas);

		paint.setAntiAlias(true);
		// Forcing progress to 1 here makes every ring below draw at its largest size.
		if (frame % 3 == 2)
			progress = 1f;
		float fx = progress * 100;

		// pulse rings around the dot, widest first
		if (progress > 0.5f) {
			// fx is clamped in place, so each later ring gets a smaller cap: progress 0.6 gives fx
			// = 60 and radii of 24, 22 and 17 dp.
			if (fx > 75f)
				fx = 75f;
			paint.setARGB((int)(255 * 0.3), 232, 85, 77);
			canvas.drawCircle(centerX, getHeight() / 2, Util.dipToPixel(context, (int) fx / 5 + 12), paint);
		}
		if (progress > 0.25f) {
			if (fx > 50f)
				fx = 50f;
			paint.setARGB((int)(255 * 0.3), 232, 85, 77);
			canvas.drawCircle(centerX, getHeight() / 2, Util.dipToPixel(context, (int) fx / 5 + 12), paint);
		}
		if (progress > 0f) {
			if (fx > 25f)
				fx = 25f;
			paint.setARGB((int)(255 * 0.5), 232, 85, 77);
			canvas.drawCircle(centerX, getHeight() / 2, Util.dipToPixel(context, (int) fx / 5 + 12), paint);
		}
		
		int r = 12 ; 
		paint.setARGB(255, 232, 85, 77);
		canvas.drawCircle(centerX, getHeight() / 2, Util.dipToPixel(context, r ), paint);
		
		paint.setTextSize(Util.dipToPixel(context, 18 ));
	}

	private class PulseAnimation extends Animation {
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			progress = interpolatedTime;
			invalidate();
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			setRepeatMode(RESTART);
			// RESTART with a repeat count of 8 gives nine runs of the one-second pulse in total.
			setRepeatCount(8);
			setInterpolator(new DecelerateInterpolator());

			setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					clearAnimation();
				}
			});
		}
	}
}
