/*
 * Draws an avatar frame whose image fades in over a circular default picture. setImageBitmap and
 * setImageResource can start a 300 ms FadeAnimation. During each drawImage, computeFrame advances
 * it, and its onUpdate stores the progress in alphaProgress and schedules a redraw. drawImage
 * paints the circle-cropped default bitmap underneath while alphaProgress is below 1, then paints
 * the loaded bitmap from the parent view with alpha proportional to that progress. A non-zero
 * maskColor tints the frame, the loaded image and, when the default is built, the default picture.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.ui.animation.ProgressAnimation;
import com.torbedor.iReader.uploadicon.AvatartFrameView;

public class AnimateCircleImageView extends AvatartFrameView {

    /**
     * Set by the first requestLayout and never cleared in this class.
     */
    private boolean layoutRequested = false;
    /**
     * Fade progress from 0 to 1; it is forced to 1 when a loaded bitmap exists and no animation is
     * running.
     */
    protected float alphaProgress;
    protected Paint paint;
    /**
     * Copy of the default bitmap clipped to a centred circle, or the default itself if clipping
     * failed.
     */
    protected Bitmap circleBitmap;
    /**
     * 0 means no tint.
     */
    protected int maskColor = 0;

    protected FadeAnimation animation;

    /**
     * postInvalidate lets progress updates request a redraw even off the UI thread; cancel puts
     * the fade back at its start.
     */
    private class FadeAnimation extends ProgressAnimation {

        @Override
        protected void onUpdate(float progress) {
            super.onUpdate(progress);
            alphaProgress = progress;
            postInvalidate();
        }

        @Override
        public void cancel() {
            super.cancel();
            alphaProgress = 0;
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

    }

    public AnimateCircleImageView(Context context) {
        super(context);
    }

    public AnimateCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimateCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void startAnimation(boolean doAnimation) {
        // Any earlier fade is cancelled first, so calling again restarts the fade rather than
        // running two animations.
        resetAnimation();
        if (doAnimation) {
            animation = new FadeAnimation();
            animation.setDuration(300L);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animation.start();
        }
    }

    @Override
    protected void drawFrame(Canvas canvas) {
        // The tint goes on the parent's paint before the parent draws the frame.
        if (maskColor != 0) {
            mPaint.setColorFilter(new PorterDuffColorFilter(maskColor, PorterDuff.Mode.SRC_ATOP));
        }
        super.drawFrame(canvas);
    }

    @Override
    protected boolean drawImage(Canvas canvas) {
        // Returns false when there is nothing to draw, so the parent can handle an empty image.
        if (mBitmap == null && circleBitmap == null) {
            return false;
        }
        if (animation != null) {
            // Advancing the animation here calls onUpdate, which sets alphaProgress for the
            // drawing below.
            animation.computeFrame(this);
        }
        boolean drawed = false;
        // Without a running animation the loaded bitmap is shown fully opaque
        if (!isRecycled(mBitmap) && (animation == null || animation.isFinished())) {
            alphaProgress = 1;
        }

        // The default bitmap stays underneath while the loaded one fades in
        if (alphaProgress < 1 && !isRecycled(circleBitmap)) {
            canvas.drawBitmap(circleBitmap, null, mRect, null);
            drawed = true;
        }

        if (alphaProgress >= 0 && !isRecycled(mBitmap)) {
            if (maskColor != 0) {
                paint.setColorFilter(new PorterDuffColorFilter(maskColor, PorterDuff.Mode.SRC_ATOP));
            }
            // The alpha scales progress to 0–255, so halfway through the fade, at 0.5, it is 127.
            paint.setAlpha((int) (alphaProgress * 255));
            canvas.drawBitmap(mBitmap, null, mRect, paint);
            drawed = true;
        }
        return drawed;
    }

    @Override
    protected void init() {
        super.init();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    // Only the first layout request is passed on
    @Override
    public void requestLayout() {
        if (!layoutRequested) {
            super.requestLayout();
            layoutRequested = true;
        }
    }

    public void resetAnimation() {
        if (animation != null) {
            animation.cancel();
            animation = null;
        }
        alphaProgress = 0;
    }

    public void setDefBitmap(int resId) {
        // The resource bitmap comes from VolleyLoader and is then cropped to a circle.
        setupDefaultBitmap(VolleyLoader.getInstance().get(getContext(), resId));
    }

    public void setImageBitmap(Bitmap bm, boolean doAnimation) {
        // The fade is set up before the new bitmap is handed over, so the first draw of that
        // bitmap already starts from zero alpha.
        startAnimation(doAnimation);
        super.setImageBitmap(bm);
    }

    public void setImageResource(int resId, boolean doAnimation) {
        startAnimation(doAnimation);
        super.setImageResource(resId);
    }

    public void setMaskColor(int color) {
        // No redraw is requested; the new tint appears on the next draw and reaches the default
        // picture only when it is rebuilt by setupDefaultBitmap.
        maskColor = color;
    }

    protected void setupDefaultBitmap(Bitmap default_) {
        // A null default keeps the current circle bitmap; otherwise the old one is recycled before
        // it is replaced.
        if (default_ == null) {
            return;
        }
        if (circleBitmap != null && !circleBitmap.isRecycled()) {
            circleBitmap.recycle();
            circleBitmap = null;
        }
        try {
            circleBitmap = Bitmap.createBitmap(default_.getWidth(), default_.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Canvas canvas = new Canvas(circleBitmap);
            // Integer halves give the radius and centre: a 100×60 bitmap gets radius 30 centred at
            // (50, 30).
            int radius = Math.min(default_.getWidth(), default_.getHeight()) / 2;
            canvas.drawCircle(default_.getWidth() / 2, default_.getHeight() / 2, radius, paint);
            // SRC_IN keeps the image's pixels only where the circle was drawn, so everything
            // outside it stays transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            if (maskColor != 0) {
                paint.setColorFilter(new PorterDuffColorFilter(maskColor, PorterDuff.Mode.SRC_ATOP));
            }
            canvas.drawBitmap(default_, null, new RectF(0, 0, default_.getWidth(), default_.getHeight()), paint);
        } catch (Throwable e) {
            circleBitmap = default_;
        }
    }
}
