/*
 * Draws a thin horizontal loading bar whose filled width tracks a 0–100 progress value driven by
 * animators rather than by callers directly. begin() starts a slow linear crawl toward 95.
 * updateProgress() then either restarts that crawl or, at 95 and above, moves into a finishing
 * phase. In that phase a fast run to 95 is followed by a fade-out plus a jump to 100, after which
 * the bar hides itself. The state field (idle, started, finishing), the started flag and the
 * single current animator together stop overlapping animations. The two animation durations are
 * static, so they are shared by all instances.
 */
package com.torbedor.ui.web;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public class WebProgress extends FrameLayout {

	/**
	 * Base durations in milliseconds; onSizeChanged scales the fast and slow ones by the bar's
	 * share of the screen width.
	 */
	public static final int DURATION_FAST = 450;
	public static final int DURATION_SLOW = 8000;
	public static final int FADE_DURATION = 630;
	public static final int FINISH_DURATION = 500;
	/**
	 * Only STATE_FINISHING is checked before the end-of-animation reset; STATE_STARTED is set
	 * whenever an animation is launched.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_STARTED = 1;
	public static final int STATE_FINISHING = 2;
	private int color;
	private float progress;
	private Paint paint;
	private int height;
	private int width;
	private int state;
	private Animator animator;
	private boolean started;
	private static int fastDuration = DURATION_FAST;
	private static int slowDuration = DURATION_SLOW;
	public static int defaultHeightDp = 3;
	public static String DEFAULT_COLOR = "#2483D9";

	public WebProgress(Context context) {
		this(context, null);
	}

	private int dpToPx(float dp) {
		// Adds 0.5 before truncating to round to the nearest pixel; 3dp at density 2 gives
		// (int)6.5 = 6.
		return (int)(0.5f + dp * getContext().getResources().getDisplayMetrics().density);
	}


	public WebProgress(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WebProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	/**
	 * Shared by every progress animator so each frame stores the value and redraws.
	 */
	private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			float progress = (float) animation.getAnimatedValue();
			WebProgress.this.progress = progress;
			invalidate();
		}
	};

	private AnimatorListenerAdapter endListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			// Attached only to the finishing animation set, so a slow crawl ending on its own does
			// not reset the bar.
			resetIfFinished();
		}
	};

	private void resetIfFinished() {
		// The bar hides only when finishing ended exactly at 100. Any other end, including a
		// cancel, just returns to idle and leaves the bar visible.
		if (state == STATE_FINISHING && progress == 100.0F) {
			setVisibility(GONE);
			progress = 0.0F;
			// Alpha is restored because the finishing fade leaves it at 0.
			setAlpha(1.0F);
		}
		state = STATE_IDLE;
	}


	private void init(Context context, AttributeSet attrs, int defStyleAttr) {
		paint = new Paint();
		width = 0;
		state = STATE_IDLE;
		started = false;
		progress = 0.0F;
		color = Color.parseColor(DEFAULT_COLOR);
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setDither(true);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		// The bar starts at full screen width; onSizeChanged later replaces this with the measured
		// width.
		width = context.getResources().getDisplayMetrics().widthPixels;
		height = dpToPx((float) defaultHeightDp);

	}

	private void markFinishing() {
		started = false;
		state = STATE_FINISHING;
	}

	private void startAnimation(boolean fast) {
		ValueAnimator floatAnim = null;
		// The slow crawl stops at 95 so the last 5% is saved for the finishing animation.
		float targetProgress = fast ? 100.0F : 95.0F;
		// Only one animator runs at a time; a new request cancels the old one first.
		if (animator != null && animator.isStarted()) {
			animator.cancel();
		}

		// A tiny non-zero start replaces exactly zero.
		float startProgress = progress == 0.0F ? 1.0E-8F : progress;
		progress = startProgress;
		float delta;
		ObjectAnimator alphaAnimator;
		AnimatorSet animSet;
		if (!fast) {
			floatAnim = ValueAnimator.ofFloat(startProgress, targetProgress);
			// Duration scales with the distance left to 95. From 0 it is 0.95*8000 = 7600ms; from
			// 50 it is 0.45*8000 = 3600ms.
			delta = 1.0F - progress / 100.0F - 0.05F;
			floatAnim.setInterpolator(new LinearInterpolator());
			floatAnim.setDuration((long)(delta * (float)slowDuration));
			floatAnim.addUpdateListener(updateListener);
			floatAnim.start();
			animator = floatAnim;
		} else {
			if (startProgress < 95.0F) {
				floatAnim = ValueAnimator.ofFloat(startProgress, 95.0F);
				delta = 1.0F - progress / 100.0F - 0.05F;
				floatAnim.setInterpolator(new LinearInterpolator());
				floatAnim.setDuration((long)(delta * (float)fastDuration));
				// Replaces the linear interpolator set two lines earlier, so this stage
				// decelerates.
				floatAnim.setInterpolator(new DecelerateInterpolator());
				floatAnim.addUpdateListener(updateListener);
			}

			// Fade (630ms) and the 95→100 step (500ms) run together, after the run to 95 if that
			// was needed. From 50 the run takes 0.45*450 ≈ 202ms.
			alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", new float[]{1.0F, 0.0F});
			alphaAnimator.setDuration(630L);
			ValueAnimator progressAnim = ValueAnimator.ofFloat(95.0F, 100.0F);
			progressAnim.setDuration(500L);
			progressAnim.addUpdateListener(updateListener);
			animSet = new AnimatorSet();
			animSet.playTogether(new Animator[]{alphaAnimator, progressAnim});
			if (floatAnim != null) {
				AnimatorSet set = new AnimatorSet();
				set.play(animSet).after(floatAnim);
				animSet = set;
			}

			animSet.addListener(endListener);
			animSet.start();
			animator = animSet;
		}

		state = STATE_STARTED;
	}

	public void setColor(int color) {
		this.color = color;
		paint.setColor(color);
	}

	public void complete() {
		updateProgress(100);
	}

	/**
	 * Uses whatever width is current, screen width before layout and measured width afterwards,
	 * plus the dp-based height.
	 */
	public LayoutParams createLayoutParams() {
		return new LayoutParams(width, height);
	}

	/**
	 * Only zeroes the value; it does not redraw, hide or change the state field itself.
	 */
	public void reset() {
		progress = 0.0F;
		if (animator != null && animator.isStarted()) {
			animator.cancel();
		}
	}

	public void setGradientColors(int color1, int color2) {
		// The gradient spans the width and height at call time and is not rebuilt when the size
		// changes.
		Shader shader = new LinearGradient(0.0F, 0.0F, (float)width, (float)height, color1, color2, Shader.TileMode.CLAMP);
		paint.setShader(shader);
	}

	public void setColorHex(String color) {
		setColor(Color.parseColor(color));
	}

	public void setGradientColorsHex(String color1, String color2) {
		setGradientColors(Color.parseColor(color1), Color.parseColor(color2));
	}

	/**
	 * The argument only picks a branch and is never stored. Below 95 it just makes the bar
	 * visible; the drawn width comes from the animators.
	 */
	public void setProgress(float progress) {
		if (state == STATE_IDLE && progress == 100.0F) {
			setVisibility(GONE);
		} else {
			if (getVisibility() == GONE) {
				setVisibility(VISIBLE);
			}

			if (!(progress < 95.0F)) {
				// Once finishing, further calls at 95 or above do not restart the fade.
				if (state != STATE_FINISHING) {
					startAnimation(true);
				}
			}
		}
	}

	public void setProgressValue(int progress) {
		this.setProgress((float)progress);
	}

	/**
	 * Values from 0 to 94 either start the bar (first call) or only keep it visible. Any other
	 * value, including a negative one, takes the finishing branch.
	 */
	public void updateProgress(int progress) {
		if (progress >= 0 && progress < 95) {
			if (!started) {
				begin();
			} else {
				this.setProgressValue(progress);
			}
		} else {
			this.setProgressValue(progress);
			// Runs after setProgressValue so that the finishing check there still passes and the
			// fast animation starts exactly once.
			markFinishing();
		}

	}

	public void begin() {
		started = true;
		setVisibility(VISIBLE);
		setAlpha(1.0F);
		progress = 0.0F;
		startAnimation(false);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Only the bar is drawn here: for width 1080 and progress 50 the rect spans 540px.
		canvas.drawRect(0.0F, 0.0F, (Float.valueOf((float)this.getWidth()) * (this.progress / 100.0F)),
				this.getHeight(), this.paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (this.animator != null && this.animator.isStarted()) {
			this.animator.cancel();
			this.animator = null;
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Under AT_MOST the width is capped at the screen width and the height becomes the default
		// bar height; exact specs are used as given.
		this.setMeasuredDimension(
				widthMode == MeasureSpec.AT_MOST && widthSize > this.getContext().
						getResources().getDisplayMetrics().widthPixels
						?
						this.getContext().getResources().getDisplayMetrics().widthPixels
						: widthSize, heightMode == MeasureSpec.AT_MOST ? this.height : heightSize);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.width = this.getMeasuredWidth();
		int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
		if (width >= screenWidth) {
			fastDuration = DURATION_FAST;
			slowDuration = DURATION_SLOW;
		} else {
			// Example: a bar half the screen wide gets slow 4000ms and fast 225ms, keeping the
			// fill speed in pixels about the same.
			float ratio = width / Float.valueOf((float) screenWidth);
			slowDuration = (int) ((float) DURATION_SLOW * ratio);
			fastDuration = (int) ((float) DURATION_FAST * ratio);
		}
	}


}
