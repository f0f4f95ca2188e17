/*
 * Lays out up to maxRowCount rows of children built from a BaseAdapter, in one of three modes
 * chosen by gridViewMode: equal-width columns sized to the widest child, a fixed column count that
 * splits the width evenly, or a flow mode that packs children at their own width into lines.
 * onMeasure fills the state each mode needs (childWidths and childHeights, maxChildWidth, or
 * childCoords and lines), and onLayout reads that same state, so layout depends on the measure
 * pass before it. The adapter's data-change callback rebuilds the children, capped at
 * maxChildCountPerRow × maxRowCount, and wires each one to the item-click listener. dispatchDraw
 * can add one-pixel split lines to the right of each child, under it, or both.
 */
package com.torbedor.iReader.ui.general;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;

import java.util.LinkedList;

/**
 * 由于系统提供的GridView没有对行数的限定所以自己设计个类 并新增了 分割线功能.
 */
public class LimitGridView extends FrameLayout {

    public static final int GRIDVIEW_MODE_AEQUILATE = 0; // 等间距模式

    public static final int GRIDVIEW_MODE_AEQUILATE_FIXED_LINE = 1; // 等间距，限定列数

    public static final int GRIDVIEW_MODE_UNAEQUILATE = 2; // 行间距根据子view高度变化

    private BaseAdapter adapter = null;
    /**
     * Together these cap the children the adapter creates (3 × 8 = 24 by default) and the number
     * of rows that are measured and laid out.
     */
    private int maxRowCount = 3;
    private int maxChildCountPerRow = 8;
    private AdapterView.OnItemClickListener itemClickListener = null;
    private int gridViewMode = GRIDVIEW_MODE_AEQUILATE;

    public final static int GRIDVIEW_SPLIT_MODE_NONE = 0; // 无分割线
    public final static int GRIDVIEW_SPLIT_MODE_H = 1; // 子view右侧分割线
    public final static int GRIDVIEW_SPLIT_MODE_V = 2; // 子view底部分割线

    private final int reservedValue = 0; // 自动计算的标识

    /**
     * Reset at the start of each equal-spacing measurement, then grows to the widest child
     * measured. That width sets the column width.
     */
    private int maxChildWidth = reservedValue;
    /**
     * Per-child measured sizes, indexed like getChildAt. The equal-spacing modes use them to find
     * each row's height.
     */
    private int[] childWidths;
    private int[] childHeights;
    private int splitMode = 0; // 分割线的模式
    private int splitColor = 0xFF000000; // 分割线的颜色
    /**
     * Used only by fixed-column measuring, where it is both the column count and a divisor, so it
     * must be set to a positive value before that mode measures.
     */
    private int fixedLineCount = 0; // 固定列数
    /**
     * Filled only in flow mode; when it is null, layout falls back to FrameLayout.
     */
    private ChildViewCoordinateInfo[] childCoords; // 子view坐标信息
    /**
     * Flow-mode lines in top-to-bottom order, rebuilt on each flow measure.
     */
    private LinkedList<LineInfo> lines = new LinkedList<LineInfo>(); // 行信息

    /**
     * Minimum gaps between columns and between rows. In the equal modes, layout puts the leftover
     * width at the edges, not between columns.
     */
    private int minSpacingX = 0;
    private int minSpacingY = 0;

    public void setMinSpacingX(int space) {
        minSpacingX = space;
    }

    public void setMinSpacingY(int space) {
        minSpacingY = space;
    }

    public void setSplitColor(int color) {
        splitColor = color;
    }

    /**
     * Bit flags: GRIDVIEW_SPLIT_MODE_H | GRIDVIEW_SPLIT_MODE_V, which is 3, draws both lines.
     */
    public void setSplitMode(int mode) {
        splitMode = mode;
    }

    /**
     * 设置模式
     *
     * @param mode GRIDVIEW_MODE_AEQUILATE_FIXED_LINE 等间距，限制列数；
     *             GRIDVIEW_MODE_AEQUILATE 等间距；
     *             GRIDVIEW_MODE_UNAEQUILATE 间距根据子view高度变化
     */
    public void setGridViewMode(int mode) {
        // No requestLayout follows, so the new mode takes effect on the next measure pass.
        gridViewMode = mode;
    }

    public LimitGridView(Context context) {
        this(context, null);
    }

    public LimitGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed-column mode has its own measuring but shares layoutAequilate in onLayout.
        switch (gridViewMode) {
            case GRIDVIEW_MODE_AEQUILATE:
                measureAequilate(widthMeasureSpec, heightMeasureSpec);
                break;
            case GRIDVIEW_MODE_AEQUILATE_FIXED_LINE:
                measureFixedLine(widthMeasureSpec, heightMeasureSpec);
                break;
            case GRIDVIEW_MODE_UNAEQUILATE:
                measureUnaequilate(widthMeasureSpec, heightMeasureSpec);
                break;
        }
    }

    private void measureAequilate(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = getPaddingLeft() + getPaddingRight();
        int height = getPaddingTop() + getPaddingBottom();

        int childCountPerRow = 0;
        if (getChildCount() > 0) {
            childWidths = new int[getChildCount()];
            childHeights = new int[getChildCount()];
            // Reset so that a narrower set of children can also narrow the columns.
            maxChildWidth = reservedValue;
            for (int i = 0; i < getChildCount(); i++) {
                View childV = getChildAt(i);
                LayoutParams lp = (LayoutParams) childV.getLayoutParams();
                if (gridViewMode == LimitGridView.GRIDVIEW_MODE_AEQUILATE) {
                    // Forcing WRAP_CONTENT lets each child report its natural width; this
                    // overwrites the child's own LayoutParams.
                    lp.width = LayoutParams.WRAP_CONTENT;
                    measureChildWithMargins(childV, widthMeasureSpec, 0, heightMeasureSpec, 0);
                    int curWidth = childV.getMeasuredWidth();
                    if (maxChildWidth < curWidth) {
                        maxChildWidth = childV.getMeasuredWidth();
                    }
                } else if (gridViewMode == LimitGridView.GRIDVIEW_MODE_AEQUILATE) {
                    maxChildWidth = (int) (Math
                            .floor((widthSize - getPaddingLeft() - getPaddingRight() - minSpacingX * 2) / fixedLineCount));
                    childV.measure(
                            MeasureSpec.makeMeasureSpec(maxChildWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
                }
                childHeights[i] = childV.getMeasuredHeight();
                childWidths[i] = childV.getMeasuredWidth();
            }

            // An UNSPECIFIED width keeps the full maxChildCountPerRow columns.
            childCountPerRow = maxChildCountPerRow;
            if (widthMode != MeasureSpec.UNSPECIFIED) {
                // Padding is subtracted here, as in layout. For example, widthSize 760 with 40
                // padding, minSpacingX 20 and maxChildWidth 100 give (720 + 20) / 120 = 6 columns,
                // capped at 8.
                childCountPerRow = Math.min((widthSize - getPaddingLeft() - getPaddingRight() + minSpacingX)
                        / (maxChildWidth + minSpacingX), maxChildCountPerRow);
                if (childCountPerRow < 0) {
                    // 屏幕尺寸太小 无法正常显示
                    childCountPerRow = 0;
                    maxChildWidth = (int) (Math
                            .floor((widthSize - getPaddingLeft() - getPaddingRight() - minSpacingX * 2) / childCountPerRow));
                    for (int i = 0; i < getChildCount(); i++) {
                        View childV = getChildAt(i);
                        childV.measure(
                                MeasureSpec.makeMeasureSpec(maxChildWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
                        childWidths[i] = childV.getMeasuredWidth();
                        childHeights[i] = childV.getMeasuredHeight();
                    }
                }
            }

            // Content width is the columns plus the gaps between them. Six columns of 100 with
            // minSpacingX 20 add 600 + 100 = 700 to the padding.
            width += (maxChildWidth * childCountPerRow + minSpacingX * (childCountPerRow - 1));
            // Each of the maxRowCount rows adds its tallest child plus minSpacingY, including the
            // last row. A row with no children adds only minSpacingY, because getMaxHeightInRange
            // returns 0 for it.
            int showRow = maxRowCount;
            for (int i = 0; i < showRow; i++) {
                height += getMaxHeightInRange(i * childCountPerRow, (i + 1) * childCountPerRow - 1)
                        + minSpacingY;
            }
        }
        // Only EXACTLY uses the parent's size; AT_MOST keeps the computed size even when it is
        // larger.
        width = widthMode == MeasureSpec.EXACTLY ? widthSize : width;
        height = heightMode == MeasureSpec.EXACTLY ? heightSize : height;
        setMeasuredDimension(width, height);
    }

    private void measureFixedLine(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = getPaddingLeft() + getPaddingRight();
        int height = getPaddingTop() + getPaddingBottom();

        int childCountPerRow = 0;
        if (getChildCount() > 0) {
            childWidths = new int[getChildCount()];
            childHeights = new int[getChildCount()];
            for (int i = 0; i < getChildCount(); i++) {
                View childV = getChildAt(i);
                // Each column gets an equal share of the inner width after the gaps between
                // columns. Inner width 700, minSpacingX 20 and fixedLineCount 4 give (700 - 60) /
                // 4 = 160.
                maxChildWidth = (int) (Math
                        .floor((widthSize - getPaddingLeft() - getPaddingRight()
                                - minSpacingX * (fixedLineCount - 1))
                                / fixedLineCount));
                LayoutParams lp = (LayoutParams) childV
                        .getLayoutParams();
                // A child without LayoutParams is treated as wrap-content in both directions; the
                // new params are not set on the child.
                if (lp == null) {
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                }

                // Height is measured with no limit, so a child gets a fixed lp.height exactly and
                // otherwise takes its own height. For width, MATCH_PARENT gets exactly the column
                // width, WRAP_CONTENT at most that width, and a fixed lp.width is used as given.
                int childHeightSpec = getChildMeasureSpec(
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        0, lp.height);
                int childWidthSpec = getChildMeasureSpec(
                        MeasureSpec.makeMeasureSpec(maxChildWidth, MeasureSpec.EXACTLY),
                        0, lp.width);
                childV.measure(childWidthSpec, childHeightSpec);
                childHeights[i] = childV.getMeasuredHeight();
                childWidths[i] = childV.getMeasuredWidth();
            }
            childCountPerRow = fixedLineCount;

            width += (maxChildWidth * childCountPerRow + minSpacingX * (childCountPerRow - 1));
            int showRow = maxRowCount;
            for (int i = 0; i < showRow; i++) {
                height += getMaxHeightInRange(i * childCountPerRow, (i + 1) * childCountPerRow
                        - 1) + minSpacingY;
            }
        }
        width = widthMode == MeasureSpec.EXACTLY ? widthSize : width;
        height = heightMode == MeasureSpec.EXACTLY ? heightSize : height;
        setMeasuredDimension(width, height);
    }

    private void measureUnaequilate(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // With no width limit there is nothing to wrap against, so plain FrameLayout measuring is
        // used. childCoords is cleared so that layout takes the same path.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            childCoords = null;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int paddingHSize = getPaddingLeft() + getPaddingRight();
        int paddingVSize = getPaddingTop() + getPaddingBottom();
        // Width available to children on a line; each new line starts with this much unused width.
        int width = widthSize - paddingHSize;
        int height = paddingVSize;
        // Tracks the right edge of the widest line plus the right padding. This is the
        // wrap-content width when there is only one line.
        int usedWidth = paddingHSize;

        if (getChildCount() > 0) {
            int length = getChildCount();
            childCoords = new ChildViewCoordinateInfo[length];
            lines.clear();

            for (int i = 0; i < length; i++) {
                View childV = getChildAt(i);
                LayoutParams lp = (LayoutParams) childV
                        .getLayoutParams();
                lp.width = LayoutParams.WRAP_CONTENT;
                measureChildWithMargins(childV, widthMeasureSpec, 0, heightMeasureSpec, 0);

                // 记录子view的坐标信息
                ChildViewCoordinateInfo coordinateInfo = new ChildViewCoordinateInfo();
                coordinateInfo.mWidth = childV.getMeasuredWidth();
                coordinateInfo.mHeight = childV.getMeasuredHeight();

                // 获取当前行的信息
                int itemWidth = coordinateInfo.mWidth;
                int itemHeight = coordinateInfo.mHeight;
                // A child is hidden when no existing line has room and maxRowCount lines already
                // exist. A child that is placed is made VISIBLE again.
                LineInfo currentLine = findOrCreateLine(itemWidth, width, itemHeight);
                if (currentLine == null) {
                    childV.setVisibility(GONE);
                    continue;
                }
                childV.setVisibility(VISIBLE);

                // 计算x，y坐标
                coordinateInfo.mX = currentLine.mCurX;
                coordinateInfo.mY = currentLine.mCurY;

                // 更新line相关参数
                currentLine.mUnusedWidth -= coordinateInfo.mWidth;
                currentLine.mCurX += coordinateInfo.mWidth;
                usedWidth = Math.max(usedWidth, currentLine.mCurX + getPaddingRight());

                currentLine.mChildViewInfo.add(coordinateInfo);
                childCoords[i] = coordinateInfo;
                // Tracks the lowest child bottom placed so far, plus bottom padding.
                height = Math.max(height, coordinateInfo.mY + coordinateInfo.mHeight + getPaddingBottom());
            }

            // 对齐每行的最后一个和最前面一个view
            alignLineGaps();
        }
        // With more than one line the view claims the full width, because alignLineGaps spreads
        // those lines to it. A single line shrinks to usedWidth.
        width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : (getChildCount() > 0 && lines.size() > 1 ? widthSize : usedWidth);
        height = heightMode == MeasureSpec.EXACTLY ? heightSize : height;
        setMeasuredDimension(width, height);
    }

    private int getMaxHeightInRange(int begin, int end) {
        int maxHeight = 0;
        // end is inclusive, and indexes past the last child are ignored, so a partly filled or
        // empty row yields its tallest existing child or 0.
        for (; begin <= end && begin < childHeights.length; begin++) {
            if (maxHeight < childHeights[begin]) {
                maxHeight = childHeights[begin];
            }
        }
        return maxHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With no children there are no measured arrays to read.
        if (getChildCount() == 0) {
            return;
        }

        switch (gridViewMode) {
            case GRIDVIEW_MODE_AEQUILATE:
                layoutAequilate(changed, l, t, r, b);
                break;
            // Fixed-column mode reuses the equal layout, which works out its column count from the
            // maxChildWidth set during measuring.
            case GRIDVIEW_MODE_AEQUILATE_FIXED_LINE:
                layoutAequilate(changed, l, t, r, b);
                break;
            case GRIDVIEW_MODE_UNAEQUILATE:
                layoutUnaequilate(changed, l, t, r, b);
                break;
        }
    }

    private void layoutAequilate(boolean changed, int l, int t, int r, int b) {
        int childTopY = getPaddingTop();
        int width = r - l;

        // 先计算一共可以填充几个元素
        int childrenShowCount = (width - getPaddingLeft() - getPaddingRight() + minSpacingX)
                / (maxChildWidth + minSpacingX);
        if (childrenShowCount >= maxChildCountPerRow) {
            childrenShowCount = maxChildCountPerRow;
        }

        // Half the leftover width becomes the left offset, which centres the block of columns. An
        // inner width of 720 minus 600 minus 100 leaves 20, so each side gets 10.
        float spacing = ((float) (width - getPaddingLeft() - getPaddingRight() -
                maxChildWidth * childrenShowCount - (childrenShowCount - 1) * minSpacingX)) / 2;

        for (int i = 0; i < maxRowCount; i++) {
            for (int j = 0; j < childrenShowCount; j++) {
                // Holds maxChildWidth, so each child is laid out exactly one column wide, whatever
                // its measured width, and as tall as its measured height.
                int childBottomY = maxChildWidth;
                int childLeftX = getPaddingLeft() + Math.round(spacing) +
                        (maxChildWidth + minSpacingX) * j;
                int childRightX = childLeftX + childBottomY;
                View childV = getChildAt(i * childrenShowCount + j);
                if (childV != null) {
                    int index = i * childrenShowCount + j;
                    childV.layout(childLeftX, childTopY, childRightX, childHeights[index] + childTopY);
                } else {
                    // The first missing child ends the row, but the outer loop still advances
                    // childTopY for the remaining rows.
                    break;
                }
            }
            // Row height is the tallest child in the row plus minSpacingY, matching what measuring
            // added.
            childTopY += (minSpacingY + getMaxHeightInRange(i * childrenShowCount, (i + 1)
                    * childrenShowCount - 1));
        }
    }

    private void layoutUnaequilate(boolean changed, int l, int t, int r, int b) {
        // Null after a measure with UNSPECIFIED width, which matches the FrameLayout measure used
        // in that case.
        if (childCoords == null) {
            super.onLayout(changed, l, t, r, b);
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View childV = getChildAt(i);
            // Children that measuring hid because no line had room have no coordinates, so they
            // are skipped.
            if (childV.getVisibility() != View.VISIBLE) {
                continue;
            }
            ChildViewCoordinateInfo coordinateInfo = childCoords[i];
            childV.layout(coordinateInfo.mX, coordinateInfo.mY,
                    coordinateInfo.mX + coordinateInfo.mWidth,
                    coordinateInfo.mY + coordinateInfo.mHeight);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Split lines are drawn after the children so they sit on top of them.
        super.dispatchDraw(canvas);
        if (splitMode != GRIDVIEW_SPLIT_MODE_NONE) {
            drawSplit(canvas);
        }
    }

    private void drawSplit(Canvas canvas) {
        int count = getChildCount();
        if (count <= 0)
            return;
        Paint paint = new Paint();
        paint.setColor(splitColor);
        // Each line is one pixel thick and extends one pixel past the child's right and bottom
        // edges.
        for (int i = 0; i < count; i++) {
            View childV = getChildAt(i);
            // H draws a vertical line along the child's right edge; V draws a horizontal line
            // under its bottom edge.
            if ((splitMode & GRIDVIEW_SPLIT_MODE_H) == GRIDVIEW_SPLIT_MODE_H) {
                canvas.drawRect(childV.getRight(), childV.getTop(),
                        childV.getRight() + 1, childV.getBottom() + 1, paint);
            }
            if ((splitMode & GRIDVIEW_SPLIT_MODE_V) == GRIDVIEW_SPLIT_MODE_V) {
                canvas.drawRect(childV.getLeft(), childV.getBottom(),
                        childV.getRight() + 1, childV.getBottom() + 1, paint);
            }
        }
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * The old adapter's observer is removed first so only the current adapter triggers rebuilds.
     * No children are built here; they are built on the adapter's next data-change notification.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        this.adapter.registerDataSetObserver(dataObserver);
    }

    /**
     * Each data change rebuilds all the children from scratch.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            refreshChildren();
        }
    };

    private void refreshChildren() {
        // An empty adapter clears the previous children.
        if (adapter == null) {
            return;
        }

        // Old children are always removed, and convertView is always null, so no views are
        // recycled.
        removeAllViews();
        // Caps the count at maxChildCountPerRow × maxRowCount, 24 by default; later adapter items
        // are never created.
        int end = adapter.getCount() > maxChildCountPerRow * maxRowCount ? maxChildCountPerRow
                * maxRowCount : adapter.getCount();
        for (int i = 0; i < end; i++) {
            final View child = adapter.getView(i, null, LimitGridView.this);
            // The tag holds the adapter position, which is read back on click.
            child.setTag(Integer.valueOf(i));
            child.setOnClickListener(new OnClickListener() {
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The listener receives a null AdapterView, the child as the view, its
                        // position from the tag, and an id of 1.
                        itemClickListener.onItemClick(null, child, (Integer) child.getTag(), 1);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            addView(child);
        }
        requestLayout();
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setMaxRowCount(int maxRowCount) {
        this.maxRowCount = maxRowCount;
    }

    public void setMaxChildCountPerRow(int maxChildCount) {
        this.maxChildCountPerRow = maxChildCount;
    }

    /**
     * Read as the column count, and as the divisor, in fixed-column measuring.
     */
    public void setFixedLineCount(int fixedLineCount) {
        this.fixedLineCount = fixedLineCount;
    }

    /**
     * 子view坐标信息
     */
    private class ChildViewCoordinateInfo {
        /**
         * Measured size and position, relative to this view, of one flow-mode child.
         */
        public int mWidth;
        public int mHeight;
        public int mX;
        public int mY;
    }

    /**
     * 行信息
     */
    private class LineInfo {

        /**
         * mUnusedWidth falls by each child's width and each gap taken; alignLineGaps spreads
         * whatever is left after the last child.
         */
        public int mUnusedWidth;
        public int mCurX;
        /**
         * Set once by findOrCreateLine and shared by every child on the line.
         */
        public int mCurY;

        public LinkedList<ChildViewCoordinateInfo> mChildViewInfo = new LinkedList<ChildViewCoordinateInfo>();

        LineInfo(int unusedWidth, int curX) {
            mUnusedWidth = unusedWidth;
            mCurX = curX;
        }
    }

    /**
     * 查找或者新建一个行数据
     *
     * @param width     子view的宽度
     * @param curWidth  界面的宽度
     * @param curHeight 子view的高度
     * @return 行信息对象
     */
    private LineInfo findOrCreateLine(int width, int curWidth, int curHeight) {
        // Earlier lines are tried first, so a narrow child can fill space on an upper line after a
        // later line has been opened. The test is strict, so a child that would fill the line
        // exactly does not fit.
        for (LineInfo lineInfo : lines) {
            if (lineInfo.mUnusedWidth > width + minSpacingX) {
                // Reserving the gap here places the child minSpacingX after the previous one.
                lineInfo.mUnusedWidth -= minSpacingX;
                lineInfo.mCurX += minSpacingX;
                return lineInfo;
            }
        }

        LineInfo lineInfo = null;
        // Once maxRowCount lines exist, this returns null and the caller hides the child.
        if (lines.size() < maxRowCount) {
            // A new line holds the full available width and starts at the left padding. Its first
            // child is placed with no width check.
            lineInfo = new LineInfo(curWidth, getPaddingLeft());
            if (lines.size() > 0) {
                // The new line's y uses the tallest child height on the previous line, plus
                // minSpacingY.
                lineInfo.mCurY = lines.getLast().mCurY + getLineHeight(lines.getLast()) + minSpacingY;
            } else {
                lineInfo.mCurY = getPaddingTop();
            }
            lines.add(lineInfo);
        }
        return lineInfo;
    }

    private int getLineHeight(LineInfo lineInfo) {
        int maxHeight = 0;
        for (ChildViewCoordinateInfo info : lineInfo.mChildViewInfo) {
            maxHeight = Math.max(maxHeight, info.mHeight);
        }
        return maxHeight;
    }

    /**
     * 对齐每行的最后一个和最前面一个view
     */
    private void alignLineGaps() {
        // Every line but the last is spread to full width; the last keeps its left-packed
        // positions.
        for (int i = 0; i < lines.size() - 1; i++) {
            LineInfo info = lines.get(i);
            int count = info.mChildViewInfo.size();
            int gap = info.mUnusedWidth;

            if (count > 0 && gap >= 0) {
                // Spreads the leftover width over the count − 1 gaps. A leftover of 30 over 4
                // children shifts them by 0, 10, 20 and 30, so the last child ends at the line's
                // right edge.
                float average = gap * 1.0f / (count - 1);
                for (int j = 0; j < count; j++) {
                    ChildViewCoordinateInfo childViewInfo = info.mChildViewInfo
                            .get(j);
                    childViewInfo.mX += Math.round(average * j);
                }
            }
        }
    }
}
