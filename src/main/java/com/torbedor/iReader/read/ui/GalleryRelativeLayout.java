/*
 * RelativeLayout that can overlay a page indicator in its bottom-left corner after its children
 * are drawn: a translucent rounded pill holding current / total text. setPageInfo and
 * setIndicatorVisible only store state, so callers must invalidate the view for a change to
 * appear.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.apm.applog.R;
import com.torbedor.iReader.tools.Util;

public class GalleryRelativeLayout extends RelativeLayout {

    private int currentIndex;
    private int totalCount;
    private Paint paint;
    /**
     * Instance initializers run after the superclass constructor, so getContext() is already set
     * when these sizes are converted from dp and sp.
     */
    private int pillWidth = Util.dipToPixel(getContext(),50);
    private int pillBottomMargin = Util.dipToPixel(getContext(),30);
    private int textBottomMargin = Util.dipToPixel(getContext(),20);
    private int pillLeftMargin = Util.dipToPixel(getContext(),10);
    private int textSize = Util.sp2px(getContext(),12.0F);
    private boolean indicatorVisible;

    public void setIndicatorVisible(boolean indicatorVisible) {
        this.indicatorVisible = indicatorVisible;
    }

    public GalleryRelativeLayout(Context context) {
        super(context);
        initPaint();
    }

    public GalleryRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public GalleryRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
    }

    public void setPageInfo(int currentPage, int totalCount) {
        this.currentIndex = currentPage;
        this.totalCount = totalCount;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super.dispatchDraw puts the indicator on top of every child.
        super.dispatchDraw(canvas);
        if (indicatorVisible) {
            paint.setColor(0x55000000);

            // The pill spans x from 10dp to 50dp and y from height minus 30dp to height minus
            // 10dp, a 40 by 20dp box. A corner radius of 10dp rounds its ends into semicircles.
            RectF rect = new RectF(pillLeftMargin,getHeight() - pillBottomMargin ,pillWidth,getHeight() - pillLeftMargin);
            canvas.drawRoundRect(rect, pillLeftMargin,pillLeftMargin, paint);

            TextPaint textPaint = new TextPaint();
            textPaint.setColor(getResources().getColor(R.color.white));
            textPaint.setTextSize(textSize);

            String info = currentIndex + " / " + totalCount;
            int length = info.length();
            float[] widths = new float[length];
            textPaint.getTextWidths(info,widths);
            float width = 0;
            for (int i = 0; i < length; i++) {
                width += widths[i];
            }

            // center the text vertically inside the pill
            float textH = Math.abs(textPaint.ascent()) + textPaint.descent();
            // The text's horizontal center is 30dp, the middle of the pill. The baseline offset
            // places the middle of the ascent-to-descent box at height minus 20dp, the pill's
            // vertical center.
            canvas.drawText(info, pillBottomMargin - width/2,getHeight() - textBottomMargin  - textH/2 + Math.abs(textPaint.ascent()) ,textPaint);
        }
    }
}
