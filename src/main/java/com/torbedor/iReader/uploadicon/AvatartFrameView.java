/*
 * Shows a bitmap as a circle inside a white ring. setImageBitmap crops the bitmap once to a
 * centred circle and keeps it. onSizeChanged fits mRect to the largest centred square, inset by
 * the stroke width. onDraw draws the kept circle into mRect, or falls back to ImageView's own
 * drawing when there is none, and draws the ring in both cases. init sets the 2dp stroke that
 * onSizeChanged and drawFrame read.
 */
package com.torbedor.iReader.uploadicon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A round avatar: the image is cut to a circle (mBitmap) and drawn inside a thin white ring (the frame, painted with
 * mPaint) in mRect, the largest centred square of the view.
 */
public class AvatartFrameView extends ImageView {

    protected Paint mPaint;
    protected Bitmap mBitmap;
    protected RectF mRect = new RectF();

    public AvatartFrameView(Context context) {
        super(context);
        init();
    }

    public AvatartFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AvatartFrameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float side = Math.min(w, h);
        float inset = mPaint.getStrokeWidth();
        // For example, at 200x100 px with a 4 px stroke, side is 100 and mRect becomes (54, 4,
        // 146, 96).
        mRect.set((w - side) / 2 + inset, (h - side) / 2 + inset, (w + side) / 2 - inset, (h + side) / 2 - inset);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null or recycled bitmap clears mBitmap, so onDraw falls back to ImageView's drawing.
        mBitmap = isRecycled(bm) ? null : circle(bm);
        invalidate();
    }

    @Override
    public void setImageResource(int resId) {
        setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!drawImage(canvas)) {
            super.onDraw(canvas);
        }
        drawFrame(canvas);
    }

    /** Draws the circular image; false when there is none. */
    protected boolean drawImage(Canvas canvas) {
        if (isRecycled(mBitmap)) {
            return false;
        }
        canvas.drawBitmap(mBitmap, null, mRect, null);
        return true;
    }

    protected void drawFrame(Canvas canvas) {
        float inset = mPaint.getStrokeWidth() / 2;
        // The oval's centre line lies half a stroke outside mRect, so the ring fills exactly the
        // band between the image and the square's edge.
        canvas.drawOval(mRect.left - inset, mRect.top - inset, mRect.right + inset, mRect.bottom + inset, mPaint);
    }

    protected boolean isRecycled(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    private static Bitmap circle(Bitmap source) {
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix shift = new android.graphics.Matrix();
        // This centres the square crop: for a 300x200 source, side is 200 and the shift is (-50,
        // 0).
        shift.setTranslate(-(source.getWidth() - side) / 2f, -(source.getHeight() - side) / 2f);
        shader.setLocalMatrix(shift);
        paint.setShader(shader);
        new Canvas(out).drawCircle(side / 2f, side / 2f, side / 2f, paint);
        return out;
    }
}
