/*
 * Draws a 24-hour reading-activity chart: a horizontal axis with time labels every six hours,
 * dashed guide lines above it, and a filled shape whose height at each hour follows that hour's
 * share of all reads. The caller passes in all geometry. The full constructor stores it, converts
 * dp offsets to pixels, turns the timeline counts into y-coordinates, then creates the paints.
 * That order matters because each step reads fields the step before it set. onDraw only rebuilds
 * the path from the precomputed mCurveY, and onMeasure reports the size given at construction.
 */
package com.torbedor.iReader.account.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.account.ExperienceRespTimeLine;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

/**
 * 曲线图
 */
public class ExperienceCurveView extends View
{
    private int mWidth;
    private int mHeight;
    private Paint mAxisPaint;
    private Paint mGridPaint;
    private Paint mTextPaint;
    private int mLeft;
    private int mRight;
    private int mTop;
    private int mBottom;

    /**
     * One y pixel value per hour, index 0 for 0:00. computeCurve fills it and onDraw reads it.
     */
    private float[] mCurveY = new float[24];
    private Path mCurvePath; // 曲线
    private Paint mFillPaint; // 曲线填充区域画笔
    private float mXStep;
    private float mYStep;
    private int mCurveLeft;
    private int mCurveTop;

    /**
     * Five labels for ticks spaced mXStep apart, so one mXStep spans six hours.
     */
    private String mLabels[] = {"0:00", "6:00", "12:00", "18:00", "24:00"};
    private int mLabelOffsetStart;
    private int mLabelOffsetEnd;
    private int mLabelOffsetSmall;
    private int mLabelOffsetMid;
    private int mLabelBaselineOffset;
    private ArrayList<ExperienceRespTimeLine> mTimeLines;
    /**
     * Sum of all timeline counts. It starts at 0 and is accumulated in computeCurve.
     */
    private float mTotalReadCount;
    private int mCurveMargin;// 曲线初始位置底部边距
    private int mGraphWidth; // 图形最大高度

    public ExperienceCurveView(Context context, int width, int height, float xStep, float yStep, int left, int top, int right,
            int bottom, ArrayList<ExperienceRespTimeLine> timeLines)
    {
        super(context);
        // 初始化成员变量
        assignFields(width, height, xStep, yStep, left, top, right, bottom, timeLines);
        // 赋值偏移值
        setOffSet(context);
        // 计算曲线纵坐标
        computeCurve(timeLines);
        // 初始化画笔
        initPaints(context);
    }

    public ExperienceCurveView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ExperienceCurveView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    private void assignFields(int width, int height, float xStep, float yStep, int left, int top, int right, int bottom,
            ArrayList<ExperienceRespTimeLine> timeLines)
    {
        mWidth = width;
        mHeight = height;
        mXStep = xStep;
        mYStep = yStep;
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
        // The curve starts at the same corner as the axes. mCurveTop is also the lowest y a curve
        // point may take.
        mCurveLeft = left;
        mCurveTop = top;
        mTimeLines = timeLines;
    }

    private void initPaints(Context context)
    {
        // 曲线画笔区域
        mFillPaint = new Paint();
        mFillPaint.setAntiAlias(true); // 设置抗锯齿
        mFillPaint.setColor(Color.parseColor("#f6debc"));
        mFillPaint.setAlpha(10); // after setColor, which would reset it

        // 虚线画笔
        mGridPaint = new Paint();
        mGridPaint.setStrokeWidth(1);
        // Repeating dashes of 3 px with gaps of 3 px, drawn with a phase of 3.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{3, 3, 3, 3}, 3);
        mGridPaint.setColor(Color.parseColor("#f6bb6d"));
        mGridPaint.setPathEffect(dashPathEffect);

        // 坐标轴画笔
        mAxisPaint = new Paint();
        mAxisPaint.setColor(Color.parseColor("#f6bb6d"));
        mAxisPaint.setStrokeWidth(1);

        // 由于文字比较小 需要抗锯齿（此与画线不同）

        mTextPaint = new Paint();

        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);

        mTextPaint.setColor(Color.BLACK);

        mTextPaint.setTextSize(Util.sp2px(context, 14));

        mCurvePath = new Path();
    }

    // 计算曲线值
    private void computeCurve(ArrayList<ExperienceRespTimeLine> timeLines)
    {
        if (timeLines == null)
            return;

        // Totals every entry's count, parsed with ExperienceMath.toFloat, so each hour can be
        // scaled against the whole day.
        for (int i = 0; i < timeLines.size(); i++)
            mTotalReadCount += ExperienceMath.toFloat(mTimeLines.get(i).mReadCount);

        for (int i = 0; i < 24; i++)
        {
            // A larger share gives a smaller y, which is higher on screen because canvas y grows
            // downward. mGraphWidth is the full vertical range the curve can use.
            mCurveY[i] = mGraphWidth - (mGraphWidth * ExperienceMath.ratio(ExperienceMath.toFloat(mTimeLines.get(i).mReadCount), mTotalReadCount));

            // Adds the bottom margin, then clamps to the axis line. With mCurveTop at 500 and a
            // shifted value of 520, the point is drawn at 500, so the curve never dips below the x
            // axis.
            mCurveY[i] = mCurveY[i] + mCurveMargin > mCurveTop ? mCurveTop : mCurveY[i] + mCurveMargin;
        }
    }

    // dp转像素
    private void setOffSet(Context context)
    {
        mLabelOffsetMid = Util.dipToPixel(context, 20);
        mLabelOffsetStart = Util.dipToPixel(context, 8);
        mLabelOffsetEnd = Util.dipToPixel(context, 29);
        mLabelOffsetSmall = Util.dipToPixel(context, 12);
        mLabelBaselineOffset = Util.dipToPixel(context, 20);

        mCurveMargin = Util.dipToPixel(context, 40);
        // Reads mHeight, so assignFields must run first. computeCurve in turn needs mGraphWidth
        // and mCurveMargin from here.
        mGraphWidth = mHeight - Util.dipToPixel(context,120);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // 画X坐标
        canvas.drawLine(mLeft, mTop, mRight, mTop, mAxisPaint);

        // 画竖向分隔线
        for (int i = 1; i <= 3; i++)
            canvas.drawLine(mLeft + mXStep * i, mTop, mLeft + mXStep * i, mBottom, mAxisPaint);

        // 画 x 轴标签
        canvas.drawText(mLabels[0], mLeft - mLabelOffsetStart, mTop + mLabelBaselineOffset, mTextPaint);
        // Each label is shifted left by its own dp amount, larger for wider strings, so the text
        // sits roughly centred on its tick, 20 dp below the axis.
        canvas.drawText(mLabels[1], mLeft - mLabelOffsetSmall + mXStep, mTop + mLabelBaselineOffset, mTextPaint);
        for (int i = 2; i < 4; i++)
            canvas.drawText(mLabels[i], mLeft - mLabelOffsetMid + mXStep * i, mTop + mLabelBaselineOffset, mTextPaint);
        canvas.drawText(mLabels[4], mLeft - mLabelOffsetEnd + mXStep * 4, mTop + mLabelBaselineOffset, mTextPaint);

        // 画横向虚线
        for (int i = 1; i <= 5; i++)
            canvas.drawLine(mLeft, mTop - i * mYStep, mRight, mTop - i * mYStep, mGridPaint);

        // 重置path位置
        mCurvePath.reset();
        // Begins on the axis at the left edge, so the closed shape fills down to the axis.
        mCurvePath.moveTo(mLeft, mTop);
        // 起点
        mCurvePath.lineTo(mLeft, mCurveY[0]);
        // 中间点
        for (int i = 1; i < 24; i++)
        {
            // Hour i is placed at i/6 of mXStep. With mXStep at 100 px, hour 9 lands 150 px right
            // of mCurveLeft.
            mCurvePath.lineTo(mCurveLeft + mXStep * i / 6, mCurveY[i]);
        }
        // 终点
        mCurvePath.lineTo(mRight, mCurveY[0]);
        // The right edge reuses hour 0's height, so 24:00 matches 0:00. The path then drops to the
        // axis before closing.
        mCurvePath.lineTo(mRight, mTop);
        mCurvePath.close();

        // 绘制曲线区域
        canvas.drawPath(mCurvePath, mFillPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Ignores the parent's measure specs and always takes the width and height passed to the
        // constructor.
        setMeasuredDimension(mWidth, mHeight);
    }

}
