/*
 * Image view that turns its picture half a turn around its center. rotateForward and
 * rotateBackward set the direction flag and restart a 300 ms linear animation, and
 * applyTransformation maps the animation time to rotation. onDraw rotates the canvas by rotation ×
 * 180 degrees before drawing. rotation keeps its last value after the animation ends, so the image
 * stays at 0° or 180°.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

public class RotateMagazineImageView extends ImageView {
	private float rotation;
	private MagazineRotateAnimation animation;
	private boolean reversed = false;

	private void initAnimation() {
		animation = new MagazineRotateAnimation();
		animation.setDuration(300);
	}

	public RotateMagazineImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimation();
	}

	public RotateMagazineImageView(Context context) {
		super(context);
		initAnimation();
	}

	public void rotateForward() {
		reversed = false;
		clearAnimation();
		startAnimation(animation);
	}

	public void rotateBackward() {
		reversed = true;
		clearAnimation();
		startAnimation(animation);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.rotate(rotation * 180, getWidth() / 2, getHeight() / 2);
		super.onDraw(canvas);
	}

	private class MagazineRotateAnimation extends Animation {
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// Backward goes from 0 to 180 degrees and forward goes from 180 back to 0; for
			// example, forward at time 0.25 gives rotation 0.75, which is 135°.
			if (reversed)
				rotation = interpolatedTime;
			else
				rotation = 1 - interpolatedTime;
			invalidate();
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			setInterpolator(new LinearInterpolator());
		}
	}
}
