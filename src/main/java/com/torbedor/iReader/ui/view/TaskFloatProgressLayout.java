/*
 * Draws the badge's text pill: a title above a subtitle, over a pill-shaped background with a
 * semicircular left end and a square right end, traced by a light track and an orange progress
 * stroke. onLayout derives the background, track, mask and arc geometry and the track's total
 * length from the measured size. startProgress animates a distance from zero to that total. Each
 * step extends progressPath leftwards along the top from the right corner, round the left
 * semicircle, then rightwards along the bottom. reset() must run before a new startProgress,
 * because otherwise the path and segment flags carry over. When the animation ends, the
 * OnFinishedListener is called.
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
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;

/**
 * @Description: 浮标进度布局
 */
public class TaskFloatProgressLayout extends LinearLayout {

    /**
     * outerPath is the filled background, innerPath the track, progressPath the growing stroke and
     * maskPath the highlight overlay. All but progressPath are rebuilt in onLayout.
     */
    private final Path outerPath = new Path();
    private final Path innerPath = new Path();
    private final Path progressPath = new Path();
    private final Path maskPath = new Path();

    private RectF outerRect = new RectF();
    private RectF innerRect = new RectF();
    private RectF arcRect = new RectF();
    private RectF fullRect = new RectF();

    /**
     * Corner radii in Path.addRoundRect order: x,y pairs for top-left, top-right, bottom-right and
     * bottom-left. Only the left pairs are ever set, so the right corners stay square.
     */
    private float[] outerRadii = new float[8];
    private float[] innerRadii = new float[8];
    private float[] maskRadii = new float[8];

    private int strokeWidth;

    private Paint trackPaint;
    private Paint progressPaint;
    private Paint gradientPaint;
    private Paint maskPaint;

    /**
     * Track geometry from onLayout: straightLength is each straight run, arcLength is the left
     * semicircle, and totalLength is their sum and the end value of the progress animation.
     */
    private float straightLength;
    private float arcLength;
    private float totalLength;

    /**
     * Distance at which the top run ends and the arc begins; it is set equal to straightLength.
     */
    private float firstSegmentEnd;

    /**
     * Each flag records that its segment's moveTo has been issued, so later updates only extend
     * the path; reset() clears them.
     */
    private boolean topStarted = false;
    private boolean arcStarted = false;
    private boolean bottomStarted = false;
    private boolean highlighted = false;

    private TextView titleView;
    private TextView subtitleView;

    private OnFinishedListener finishListener;
    private ValueAnimator progressAnimator;

    public TaskFloatProgressLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        int margin2 = Util.dipToPixel(context, 0.67F);
        int padding3 = Util.dipToPixel(context, 18.0F);
        int padding4 = Util.dipToPixel(context, 34.0F);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The 34dp right padding, larger than the left, keeps the text off the pill's right end,
        // which the badge's image overlaps.
        setPadding(padding3, 0, padding4, 0);

        strokeWidth = Util.dipToPixel(context, 3.0F);

        // title
        TextView titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        titleView.setTextColor(0xff333333);
        titleView.setIncludeFontPadding(false);

        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.titleView = titleView;

        // subtitle
        TextView subtitleView = new TextView(context);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        subtitleView.setTextColor(0xffff5a00);
        subtitleView.setIncludeFontPadding(false);
        subtitleView.getPaint().setFakeBoldText(true);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = margin2;

        addView(subtitleView, params);

        this.subtitleView = subtitleView;

        // stroke
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Placeholder colour only; onLayout replaces it with a gradient shader once the size is
        // known.
        gradientPaint.setColor(0xffff0000);

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(0xfffeebd1);

        // progress stroke
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(0xffff9600);
        // Round caps give the moving end of the stroke a rounded tip.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        // highlight mask
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void startProgress(long duration) {
        // Drops any running countdown without firing its end listener, so only the new one reports
        // finished.
        cancelAnimation();

        // The animator runs over a distance along the track rather than a fraction, so totalLength
        // must already have been set by onLayout.
        ValueAnimator animation = ObjectAnimator.ofFloat(0, totalLength);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                updateProgressPath(value);
            }
        });
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Redraws after the last update, because dispatchDraw draws the stroke only while
                // the animator is running.
                invalidate();

                if (finishListener != null) {
                    finishListener.onFinished();
                }
            }
        });

        animation.setDuration(duration);
        animation.start();

        this.progressAnimator = animation;
    }

    private void updateProgressPath(float length) {
        // Worked example: an inner track 200 wide and 40 high gives radius 20, straightLength 180,
        // arcLength about 62.8 and totalLength about 422.8. At length 100 the top run reaches
        // about left + 20 + 180 - 100 = left + 100. At 200 the arc sweeps -(20 / 62.8) * 180,
        // about -57°. Past about 242.8, the bottom run grows right from the arc's end.
        if (length < firstSegmentEnd) { // top
            if (!topStarted) {
                topStarted = true;
                progressPath.moveTo(innerRect.right, innerRect.top);
            }
            // The end x moves from about the right edge at length 0 to the arc's top point at
            // length firstSegmentEnd.
            progressPath.lineTo(innerRect.left + arcRect.width() / 2 + firstSegmentEnd - length, innerRect.top);
        } else if (length < firstSegmentEnd + arcLength) { // arc
            if (!arcStarted) {
                arcStarted = true;
                progressPath.moveTo(innerRect.left + arcRect.width() / 2, innerRect.top);
            }
            // Each update adds a fresh arc starting at 270°, the top, with a sweep growing towards
            // -180°, turning through the left side down to the bottom. forceMoveTo makes each arc
            // its own contour.
            progressPath.arcTo(arcRect, 270, -(length - firstSegmentEnd) / arcLength * 180, true);
        } else { // bottom
            if (!bottomStarted) {
                bottomStarted = true;
                progressPath.moveTo(innerRect.left + arcRect.width() / 2, innerRect.bottom);
            }
            // Grows right from the arc's bottom point by the distance travelled past the arc,
            // reaching about the right edge at totalLength.
            progressPath.lineTo(innerRect.left + arcRect.width() / 2 + length - firstSegmentEnd - arcLength, innerRect.bottom);
        }

        invalidate();
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        invalidate();
    }

    public void cancelAnimation() {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            // Listeners are removed before cancel(), because cancel() also fires onAnimationEnd,
            // which would call the finish listener and hide the badge.
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
            progressAnimator = null;

            invalidate();
        }
    }

    public void reset() {
        // Must run before startProgress; otherwise the new stroke keeps the old segments and skips
        // its moveTo calls.
        progressPath.reset();

        topStarted = false;
        arcStarted = false;
        bottomStarted = false;
        cancelAnimation();
    }

    public void setTexts(String title, String subtitle) {
        setTextOrHide(titleView, title);
        setTextOrHide(subtitleView, subtitle);
    }

    private void setTextOrHide(TextView view, String text) {
        // Null or empty text hides the line with GONE, so the CENTER gravity centres the remaining
        // line on its own.
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(GONE);
        } else {
            view.setVisibility(VISIBLE);
            view.setText(text);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Draw order: the background goes under the text, the track and stroke go over the
        // children, and the mask goes last so it darkens everything.
        canvas.drawPath(outerPath, gradientPaint);
        super.dispatchDraw(canvas);

        canvas.drawPath(innerPath, trackPaint);
        // The stroke appears only while the countdown runs, so after it ends or is cancelled the
        // pill shows the track alone.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            canvas.drawPath(progressPath, progressPaint);
        }

        if (highlighted) {
            canvas.drawPath(maskPath, maskPaint);
        }
    }

    @SuppressLint({"DrawAllocation"})
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Geometry is rebuilt only when the bounds change; a text change that keeps the same size
        // reuses the existing paths.
        if (changed) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();

            float offset = strokeWidth / 2.0F;

            // The filled background is inset by strokeWidth, less one pixel at the left, top and
            // bottom edges.
            outerRect.set(strokeWidth - 1, strokeWidth - 1, width - strokeWidth, height - strokeWidth + 1);

            // A radius of half the height makes the left end a full semicircle.
            float radius = outerRect.height() * 0.5F;

            outerRadii[0] = radius;
            outerRadii[1] = radius;
            outerRadii[6] = radius;
            outerRadii[7] = radius;

            outerPath.reset();
            outerPath.addRoundRect(outerRect, outerRadii, Path.Direction.CW);

            // Inset by half the stroke width, so a stroke centred on this rectangle stays inside
            // the view.
            innerRect.set(offset + 0.5F, offset + 0.5F, width - offset, height - offset - 0.5F);

            radius = innerRect.height() * 0.5F;

            innerRadii[0] = radius;
            innerRadii[1] = radius;
            innerRadii[6] = radius;
            innerRadii[7] = radius;

            innerPath.reset();
            innerPath.addRoundRect(innerRect, innerRadii, Path.Direction.CW);

            // A square of the inner height at the left end, used as the bounds of the left
            // semicircle for arcTo.
            arcRect.set(offset + 0.5F, offset + 0.5F, offset + innerRect.height(), offset + innerRect.height());

            // The top run goes from the right edge to where the semicircle starts, one radius in
            // from the left.
            straightLength = innerRect.width() - radius;

            firstSegmentEnd = straightLength; // top
            arcLength = (float) (radius * Math.PI);
            totalLength = straightLength + arcLength + straightLength;

            // Vertical fill gradient between two colours, clamped outside the rectangle.
            gradientPaint.setShader(new LinearGradient(outerRect.left, outerRect.top, 0, outerRect.bottom, 0xfffff8f1, 0xffffefdd, Shader.TileMode.CLAMP));

            fullRect.set(0, 0, width, height);

            radius = innerRect.height() * 0.5F;

            maskPath.reset();

            maskRadii[0] = radius;
            maskRadii[1] = radius;
            maskRadii[6] = radius;
            maskRadii[7] = radius;

            maskPath.addRoundRect(fullRect, maskRadii, Path.Direction.CW);

            // A new view-sized bitmap filled with MASK_COLOR is made on each bounds change. Used
            // as a shader, it paints maskPath in that colour.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(TaskFloatLayout.MASK_COLOR);
            maskPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // The pill is never narrower than it is tall, so the left semicircle fits and
        // straightLength stays positive even with short text.
        if (width < height) {
            setMeasuredDimension(height, height);
        }
    }

    public void setOnFinishedListener(OnFinishedListener listener) {
        this.finishListener = listener;
    }

    public interface OnFinishedListener {
        void onFinished();
    }

}
