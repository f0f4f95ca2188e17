/*
 * A TextView that draws a green check mark over its text and strokes it in over 300ms, starting at
 * construction. The constructor builds a three-point path in dp, measures its length once and runs
 * a ValueAnimator whose value goes into progress and triggers invalidate. onDraw copies the first
 * progress × length of the path into drawnPath and strokes it, and an optional listener gets onEnd
 * when the animation finishes.
 */
package com.torbedor.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import com.torbedor.utils.Util;

public class PathTextView extends AppCompatTextView {
    private final Context context;
    private int markWidth;
    private int markHeight;
    private Paint strokePaint;
    private Path checkPath;
    private AnimationEndListener endListener;
    private Path drawnPath;
    private PathMeasure pathMeasure;
    private float pathLength;
    private float progress;

    public PathTextView(Context context) {
        this(context, null);
    }

    public PathTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PathTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        markWidth = Util.dipToPixel(14);
        markHeight = Util.dipToPixel(14);
        strokePaint = new Paint();
        strokePaint.setColor(Color.parseColor("#6EC282"));
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(Util.dipToPixel(3));

        checkPath = new Path();
        // Points (10,18), (20,30), (36,13) in dp, measured from the view's top-left: a short
        // stroke down, then a longer one up, so the view needs room for about 36×30dp plus the
        // stroke width.
        checkPath.moveTo(Util.dipToPixel(10), Util.dipToPixel(18));
        checkPath.lineTo(Util.dipToPixel(20), Util.dipToPixel(30));
        checkPath.lineTo(Util.dipToPixel(36), Util.dipToPixel(13));

        drawnPath = new Path();
        pathMeasure = new PathMeasure();
        pathMeasure.setPath(checkPath, false);
        // The path never changes, so its length is measured once; e.g. progress 0.5 draws the
        // first half of the total length.
        pathLength = pathMeasure.getLength();

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1.0f);
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        // Started in the constructor, so each instance animates once from creation; nothing here
        // restarts it.
        animator.start();
        // Added after start, which still works because the end event comes later; endListener is
        // read at that time, so setEndListener after construction still gets it.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (endListener != null) {
                    endListener.onEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void setEndListener(AnimationEndListener endListener) {
        this.endListener = endListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The mark is drawn after the text, so it sits on top of it.
        super.onDraw(canvas);
        // drawnPath is rebuilt from scratch each frame so segments do not pile up.
        drawnPath.reset();
        drawnPath.lineTo(0, 0);
        float stopD = progress * pathLength;
        // startWithMoveTo true opens the segment with a moveTo, so no line is drawn from the
        // origin to the mark's start.
        pathMeasure.getSegment(0, stopD, drawnPath, true);
        canvas.drawPath(drawnPath, strokePaint);
    }

    public interface AnimationEndListener {
        void onEnd();
    }
}
