/*
 * Image view that spins its picture like a refresh icon. startSpin clears the refreshing flag and
 * starts an endlessly repeating 400 ms linear animation whose time becomes rotation. onDraw
 * rotates the canvas by rotation × 360 degrees around the center. stopSpin only sets the
 * refreshing flag, and the animation is cleared later inside onDraw.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

public class RotateRefreshImageView extends ImageView {
	private float rotation;
	private RefreshRotateAnimation animation;
	private boolean refreshing = false;

	private void initAnimation() {
		animation = new RefreshRotateAnimation();
		animation.setDuration(400);
	}

	public RotateRefreshImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimation();
	}

	public RotateRefreshImageView(Context context) {
		super(context);
		initAnimation();
	}

	public void startSpin() {
		refreshing = false;
		startAnimation(animation);
	}

	public void stopSpin() {
		refreshing = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.rotate(rotation * 360, getWidth() / 2, getHeight() / 2);
		super.onDraw(canvas);
		// stop only once a full turn has completed
		if (refreshing && (rotation == 0 || rotation == 1)) {
			// Waiting for rotation to be exactly 0 or 1 leaves the image upright when it stops;
			// until such a draw comes, it keeps turning after stopSpin.
			clearAnimation();
		}
	}

	private class RefreshRotateAnimation extends Animation {
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			rotation = interpolatedTime;
			invalidate();
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			setRepeatMode(RESTART);
			setRepeatCount(INFINITE);
			setInterpolator(new LinearInterpolator());
		}
	}
}
