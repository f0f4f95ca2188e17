/*
 * Runs a two-state show/hide cycle for a floating pill made of a countdown border and a corner
 * close button. show() and hide() change state only from the opposite state, cancel the other
 * pending runnable and post their own, so repeated calls are ignored. The show runnable scales the
 * view in from its bottom centre, then starts the countdown on the progress child. When that
 * countdown finishes, its listener calls hide(), which plays the scale-out. Both buttons report to
 * an OnFloatClickListener, which must be set before either is tapped.
 */
package com.torbedor.iReader.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorvadex.xianRead.R;
import com.dorvadex.xianRead.anim.ScaleInAnimation;
import com.dorvadex.xianRead.anim.ScaleOutAnimation;
import com.dorvadex.xianRead.anim.ViewAnimation;
import com.torbedor.iReader.tools.Util;

/**
 * Floating "back to last book" pill with a close button. Showing plays ScaleInAnimation, then a
 * countdown border runs, and the view hides itself when the countdown finishes.
 */
public class BackLastBookFloatLayout extends FrameLayout {
	private BackLastBookFloatProgressLayout progressLayout;
	private ImageView closeButton;
	public static final int STATE_HIDDEN = 0;
	public static final int STATE_VISIBLE = 1;
	public static final int ANIM_DURATION = 500;
	/**
	 * Logical state switched at once by show() and hide(), not when their animations end, so the
	 * guards work while an animation is still queued.
	 */
	private int state = STATE_HIDDEN;
	/**
	 * Countdown length in milliseconds passed to the progress child; read when the scale-in ends,
	 * so a change applies to the next countdown that starts.
	 */
	private long autoHideDelay = 5000;
	private OnFloatClickListener clickListener;
	/**
	 * Runs on the UI thread through post(); forces a measure when the view has not been laid out
	 * yet, so the pivot uses real sizes.
	 */
	private Runnable showRunnable = new Runnable() {
		@Override
		public void run() {
			setVisibility(VISIBLE);
			if (getMeasuredWidth() == 0) {
				measure(0, 0);
			}
			// Clears the previous countdown drawing and any animator still running before the new
			// scale-in.
			progressLayout.reset();
			final View view = BackLastBookFloatLayout.this;
			view.setPivotX(getMeasuredWidth() / 2f);
			// Pivot at the bottom centre makes the pill grow upward from its base.
			view.setPivotY(getMeasuredHeight());
			final ViewAnimation animator = new ScaleInAnimation();
			animator.setTarget(view);
			animator.setDuration(ANIM_DURATION);
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// The countdown begins only after the scale-in ends; its completion later
					// triggers hide().
					progressLayout.startProgress(autoHideDelay);
				}
			});
			animator.start();
		}
	};

	/**
	 * Only plays the scale-out; state has already been set to hidden by hide().
	 */
	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			View view = BackLastBookFloatLayout.this;
			final ViewAnimation animator = new ScaleOutAnimation();
			animator.setTarget(view);
			animator.setDuration(ANIM_DURATION);
			animator.start();
		}
	};

	/**
	 * Swaps the close icon and turns on the progress child's dark overlay in night mode.
	 */
	public void setNightMode(boolean isNight) {
		if (isNight) {
			closeButton.setImageResource(R.drawable.ic_close_float3_night);
		} else {
			closeButton.setImageResource(R.drawable.ic_close_float3);
		}
		progressLayout.setMaskVisible(isNight);
	}

	public BackLastBookFloatLayout(@NonNull Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * Builds a 102x36 dp progress pill anchored bottom-right and a 16 dp close button anchored
	 * top-right, so the button sits over the pill's top-right corner.
	 */
	private void initViews(Context context) {
		final int closeButtonSize = Util.dipToPixel(context, 16);
		final int progressHeight = Util.dipToPixel(context, 36);
		final int progressWidth = Util.dipToPixel(context, 3 * 34);
		setVisibility(INVISIBLE);
		final BackLastBookFloatProgressLayout progress = new BackLastBookFloatProgressLayout(context);
		final FrameLayout.LayoutParams progressLp;
		progressLp = new FrameLayout.LayoutParams(progressWidth, progressHeight);
		progressLp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		addView(progress, progressLp);
		progressLayout = progress;

		// Finishing the countdown hides this view through the same guarded path as a manual hide.
		progress.setOnFinishedListener(new BackLastBookFloatProgressLayout.OnFinishedListener() {
			@Override
			public void onFinished() {
				hide();
			}
		});

		progress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks the listener to hide before handling the book click; the click is then
				// reported with a label string.
				clickListener.hideFloat();
				clickListener.onLastBookClick();
				clickListener.trackClick("返回上一本书");
			}
		});

		final ImageView close = new ImageView(context);
		close.setImageResource(R.drawable.ic_close_float3);
		close.setScaleType(ImageView.ScaleType.CENTER);
		final FrameLayout.LayoutParams closeLp = new FrameLayout.LayoutParams(closeButtonSize, closeButtonSize);
		closeLp.gravity = Gravity.RIGHT | Gravity.TOP;
		addView(close, closeLp);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.hideFloat();
				clickListener.trackClick("关闭");
			}
		});
		closeButton = close;
	}

	/**
	 * Removing showRunnable stops a show that has been posted but not yet run; an animation
	 * already started is not cancelled.
	 */
	public synchronized void hide() {
		if (state == STATE_VISIBLE) {
			state = STATE_HIDDEN;
			removeCallbacks(showRunnable);
			post(hideRunnable);
		}
	}

	/**
	 * Milliseconds; the default is 5000.
	 */
	public void setAutoHideDelay(long delay) {
		this.autoHideDelay = delay;
	}

	/**
	 * Mirror of hide(): a pending hide is dropped so the view does not vanish right after showing.
	 */
	public void show() {
		if (state == STATE_HIDDEN) {
			state = STATE_VISIBLE;
			removeCallbacks(hideRunnable);
			post(showRunnable);
		}
	}

	/**
	 * Forwards to the progress child, which ignores null or empty text.
	 */
	public void setBookName(String bookName) {
		if (progressLayout != null) {
			progressLayout.setText(bookName);
		}
	}

	public void setOnClickEventListener(OnFloatClickListener listener) {
		clickListener = listener;
	}

	public interface OnFloatClickListener {
		void onLastBookClick();

		void trackClick(String position);

		void hideFloat();
	}
}
