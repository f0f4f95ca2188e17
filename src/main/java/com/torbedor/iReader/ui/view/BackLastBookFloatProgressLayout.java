/*
 * Draws a pill-shaped label with a left-rounded background, an icon and a single-line text, and a
 * stroked border that fills in as a countdown. onLayout computes every rectangle, path and length
 * from the laid-out size. startProgress animates a distance from 0 to totalLength, and
 * updateProgress turns that distance into path segments: along the top edge from right to left,
 * around the left semicircle, then along the bottom edge from left to right. When the animation
 * ends, the whole border is drawn in the progress colour and the finish listener is called.
 * dispatchDraw layers background, children, track, progress and an optional night mask.
 */
package com.torbedor.iReader.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvadex.xianRead.R;
import com.torbedor.iReader.tools.Util;

public class BackLastBookFloatProgressLayout extends LinearLayout {
	/**
	 * ARGB colour for the night mask: black with alpha 0xbf.
	 */
	public static final int MASK_COLOR = 0xbf000000;
	/**
	 * outerRect bounds the background, innerRect the stroked track and arcRect the square holding
	 * the left semicircle.
	 */
	private RectF outerRect = new RectF(), innerRect = new RectF(), arcRect = new RectF();
	private Paint backgroundPaint;
	private Paint progressPaint;
	private Paint arcPaint;
	private Paint maskPaint;
	private int strokeWidth;
	/**
	 * Length of one straight edge of the track; arcLength is the length of the half circle joining
	 * the two edges.
	 */
	private float lineLength;
	private float arcLength;
	private final Path backgroundPath = new Path();
	private final Path trackPath = new Path();
	private final Path progressPath = new Path();
	private final Path maskPath = new Path();
	/**
	 * Each flag makes sure the moveTo that opens a segment is added once per countdown; reset()
	 * clears them.
	 */
	private boolean leftPathStarted;
	private boolean arcPathStarted;
	private boolean bottomPathStarted;
	/**
	 * Only indices 0,1 (top-left) and 6,7 (bottom-left) are set, so only the left side is rounded
	 * and the right side stays square.
	 */
	private float[] outerRadii = new float[8];
	private float[] trackRadii = new float[8];
	private float[] maskRadii = new float[8];

	private float totalLength;
	private ValueAnimator progressAnimator;
	private boolean maskVisible;
	private TextView textView;
	/**
	 * Length of the bottom edge drawn in the finished state; set equal to lineLength so that edge
	 * is drawn in full.
	 */
	private float tailLength;
	private boolean finished = false;
	private OnFinishedListener onFinishedListener;

	public BackLastBookFloatProgressLayout(@NonNull Context context) {
		super(context);

		initViews(context);
	}

	/**
	 * Lays out a 12 dp icon with an equal left margin, then the text at 13 sp, ellipsized at the
	 * end inside an 18 dp tall slot.
	 */
	private void initViews(Context context) {
		final int progressTextMarginLeft = Util.dipToPixel(context, 2);
		final int progressTextMarginRight = Util.dipToPixel(context, 8);
		final int textIconSize = Util.dipToPixel(context, 12);
		final int progressTextSize = Util.dipToPixel(context, 18);
		final LayoutParams progressBarLayoutParams;
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		this.setPadding(0, 0, 0, 0);
		this.setAlpha(0.9f);
		// Shared by the track and progress paints; onLayout also uses it to inset the rectangles
		// so the stroke is not clipped.
		strokeWidth = Util.dipToPixel(context, 1.3f);
		ImageView imageView = new ImageView(context);
		imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.backlastbookicon));
		progressBarLayoutParams = new LayoutParams(textIconSize, textIconSize);
		progressBarLayoutParams.leftMargin = textIconSize;
		addView(imageView, progressBarLayoutParams);

		TextView progressTextView = new TextView(context);
		progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		progressTextView.setTextColor(0xfffffce1);
		progressTextView.setText("返回上一本书");
		progressTextView.setIncludeFontPadding(false);
		progressTextView.setSingleLine();
		progressTextView.setEllipsize(TextUtils.TruncateAt.END);
		progressTextView.setGravity(Gravity.CENTER_VERTICAL);
		final LayoutParams textViewLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				progressTextSize);
		textViewLayoutParams.leftMargin = progressTextMarginLeft;
		textViewLayoutParams.rightMargin = progressTextMarginRight;
		addView(progressTextView, textViewLayoutParams);
		textView = progressTextView;

		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setColor(0xff333333);

		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setColor(0xff5c5c5c);

		arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(strokeWidth);
		arcPaint.setColor(0xfffffbd2);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);

		maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	/**
	 * Turns the distance p travelled along the border into path segments appended to progressPath;
	 * the path is not cleared between frames, so every frame adds on top of what is already drawn.
	 */
	private void updateProgress(float p) {
		// Top edge: the end point moves left from innerRect.right as p grows; at p = 0 it sits
		// lineLength to the right of where the arc begins.
		if (p < lineLength) {
			if (!leftPathStarted) {
				leftPathStarted = true;
				progressPath.moveTo(innerRect.right, innerRect.top);
			}
			progressPath.lineTo(innerRect.left + arcRect.width() / 2 + lineLength - p, innerRect.top);
		} else if (p < lineLength + arcLength) {
			progressPath.moveTo(innerRect.right, innerRect.top);
			progressPath.lineTo(innerRect.left + arcRect.width() / 2, innerRect.top);
			if (!arcPathStarted) {
				arcPathStarted = true;
				progressPath.moveTo(innerRect.left + arcRect.width() / 2, innerRect.top);
			}
			// Passing true for forceMoveTo starts the arc as a new contour rather than joining it
			// to the previous point.
			progressPath.arcTo(arcRect, 270, -(p - lineLength) / arcLength * 180, true);
		} else {
			progressPath.moveTo(innerRect.right, innerRect.top);
			progressPath.lineTo(innerRect.left + arcRect.width() / 2, innerRect.top);
			progressPath.moveTo(innerRect.left + arcRect.width() / 2, innerRect.top);
			progressPath.arcTo(arcRect, 270, -180, true);
			if (!bottomPathStarted) {
				bottomPathStarted = true;
				progressPath.moveTo(innerRect.left + arcRect.width() / 2, innerRect.bottom);
			}
			progressPath.lineTo(innerRect.left + arcRect.width() / 2 + p - lineLength - arcLength, innerRect.bottom);
		}
		invalidate();
	}

	/**
	 * Draws the complete border in three pieces; tailLength stretches the bottom edge to full
	 * length.
	 */
	private void drawCompletedProgress(Canvas canvas) {
		progressPath.moveTo(innerRect.right, innerRect.top);
		progressPath.lineTo(innerRect.left + arcRect.width() / 2, innerRect.top);

		canvas.drawPath(progressPath, arcPaint);
		progressPath.moveTo(innerRect.left + arcRect.width() / 2, innerRect.top);
		progressPath.arcTo(arcRect, 270, -180, true);

		canvas.drawPath(progressPath, arcPaint);

		progressPath.moveTo(innerRect.left + arcRect.width() / 2, innerRect.bottom);
		progressPath.lineTo(innerRect.left + arcRect.width() / 2 + tailLength, innerRect.bottom);
		canvas.drawPath(progressPath, arcPaint);
	}

	/**
	 * Any earlier run is cancelled first. Example: a 200 px wide, 30 px tall track gives radius
	 * 15, lineLength 185 and arcLength about 47.1, so p runs from 0 to about 417.1 over duration.
	 */
	public void startProgress(long duration) {
		cancelProgress();
		final ValueAnimator valueAnimator;
		// Before the first layout totalLength is still 0, so the animation only counts time and
		// then reaches its end callback.
		valueAnimator = ObjectAnimator.ofFloat(0, totalLength);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				updateProgress((Float) animation.getAnimatedValue());
			}
		});
		valueAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				finished = true;
				invalidate();
				if (onFinishedListener != null) {
					// The text is cleared only when a listener is set. finished stays true
					// afterwards, until reset() clears it.
					textView.setText("");
					onFinishedListener.onFinished();
				}
			}
		});
		valueAnimator.setDuration(duration);
		valueAnimator.start();
		progressAnimator = valueAnimator;
	}

	/**
	 * Does nothing unless an animation is running, so an animator that has already ended stays
	 * referenced.
	 */
	public void cancelProgress() {
		if (progressAnimator != null && progressAnimator.isRunning()) {
			// Listeners are removed before cancel() because cancelling also fires onAnimationEnd,
			// which would otherwise mark the countdown finished and call the finish listener.
			progressAnimator.removeAllListeners();
			progressAnimator.cancel();
			progressAnimator = null;
			invalidate();
		}
	}

	public void setMaskVisible(boolean visible) {
		maskVisible = visible;
		invalidate();
	}

	/**
	 * Returns the view to its pre-countdown state; called before every new scale-in so a fresh
	 * countdown starts from an empty path.
	 */
	public void reset() {
		progressPath.reset();
		leftPathStarted = false;
		arcPathStarted = false;
		bottomPathStarted = false;
		finished = false;
		cancelProgress();
	}

	/**
	 * The background is drawn under the children, while the border, finished border and mask are
	 * drawn on top of them.
	 */
	@Override protected void dispatchDraw(Canvas canvas) {
		//绘制背景
		canvas.drawPath(backgroundPath, backgroundPaint);
		//绘制子视图
		super.dispatchDraw(canvas);
		// The track and the live progress are drawn only on API 21 and above; the finished border
		// below is drawn on any version.
		if (Build.VERSION.SDK_INT >= 21) {
			canvas.drawPath(trackPath, progressPaint);
			if (progressAnimator != null && progressAnimator.isRunning()) {
				//绘制进度
				canvas.drawPath(progressPath, arcPaint);
			}
		}

		// Set when the countdown ends and cleared by reset(), so the full border remains until the
		// next show.
		if (finished) {
			//绘制完成
			drawCompletedProgress(canvas);
		}

		if (maskVisible) {
			canvas.drawPath(maskPath, maskPaint);
		}
	}

	/**
	 * Rebuilds all geometry only when the bounds have changed, since every path and length depends
	 * on the measured size.
	 */
	@SuppressLint("DrawAllocation") @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			int layoutWidth = getMeasuredWidth();
			int layoutHeight = getMeasuredHeight();
			//计算背景路径
			outerRect.set(strokeWidth - 1, strokeWidth - 1, layoutWidth,
					layoutHeight - strokeWidth + 1);
			// Half the height makes the left corners a full semicircle.
			float radius = outerRect.height() * 0.5f;
			outerRadii[0] = radius;
			outerRadii[1] = radius;
			outerRadii[6] = radius;
			outerRadii[7] = radius;
			backgroundPath.reset();
			backgroundPath.addRoundRect(outerRect, outerRadii, Path.Direction.CW);
			//计算进度轨道路径
			float offset = strokeWidth / 2f + 0.5f;
			// innerRect is inset by half the stroke plus 0.5 px so the stroke centre lies inside
			// the view; its right edge stays at the full width.
			innerRect.set(offset, offset, layoutWidth,layoutHeight - strokeWidth / 2f - 0.5f);
			radius = innerRect.height() * 0.5f;
			trackRadii[0] = radius;
			trackRadii[1] = radius;
			trackRadii[6] = radius;
			trackRadii[7] = radius;
			trackPath.reset();
			trackPath.addRoundRect(innerRect, trackRadii, Path.Direction.CW);

			// A square as tall as the track on its left end; its horizontal centre marks where the
			// straight edges meet the arc.
			arcRect.set(offset, offset, innerRect.height() + strokeWidth / 2f, strokeWidth / 2f + innerRect.height());
			// The straight part of each edge is the track width minus the arc's radius.
			lineLength = innerRect.width() - radius;
			tailLength = lineLength;
			// Half the circumference of a circle of this radius, i.e. the length of the left
			// semicircle.
			arcLength = (float) (Math.PI * radius);
			totalLength = lineLength + arcLength + lineLength;

			// Both gradient colours are equal, so the shader gives a uniform fill that replaces
			// the paint colour set in initViews.
			backgroundPaint.setShader(
					new LinearGradient(outerRect.left, outerRect.top, 0, outerRect.bottom, 0xe6333333, 0xe6333333, Shader.TileMode.CLAMP));

			//计算遮罩路径
			maskRect.set(0, 0, layoutWidth, layoutHeight);
			// The mask uses the same left-only rounding as the track, so it covers the pill's
			// shape.
			radius = innerRect.height() * 0.5f;
			maskPath.reset();
			maskRadii[0] = radius;
			maskRadii[1] = radius;
			maskRadii[6] = radius;
			maskRadii[7] = radius;
			maskPath.addRoundRect(maskRect, maskRadii, Path.Direction.CW);

			// A bitmap filled with MASK_COLOR acts as the mask shader, so the mask path is painted
			// in that translucent colour.
			final Bitmap bitmap = Bitmap.createBitmap(layoutWidth, layoutHeight, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(MASK_COLOR);
			maskPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
	}

	public interface OnFinishedListener {
		void onFinished();
	}

	/**
	 * Makes the width at least the height, e.g. a 20x36 measurement becomes 36x36, so the rounded
	 * end always fits.
	 */
	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measureWidth = getMeasuredWidth();
		int measureHeight = getMeasuredHeight();
		if (measureWidth < measureHeight) {
			setMeasuredDimension(measureHeight, measureHeight);
		}
	}

	private RectF maskRect = new RectF();

	public void setOnFinishedListener(OnFinishedListener onFinishedListener) {
		this.onFinishedListener = onFinishedListener;
	}

	/**
	 * Null or empty text is ignored, which keeps the previous text on screen.
	 */
	public void setText(String text) {
		if (!TextUtils.isEmpty(text)) {
			textView.setVisibility(VISIBLE);
			textView.setText(text);
		}
	}
}
