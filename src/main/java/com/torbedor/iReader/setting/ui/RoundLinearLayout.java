/*
 * Clips its children to a rounded rectangle whose corner radii come from layout attributes or from
 * setCornerRadius. The constructor reads a radius and a corner bitmask. Each set bit copies the
 * radius into the matching x/y pair of an eight-value radii array. onSizeChanged rebuilds the clip
 * path from that array and the view size, and dispatchDraw applies the path before any child is
 * drawn.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.vellelor.iReaderFree.R;

public class RoundLinearLayout extends LinearLayout {
    /**
     * Corner flags are single bits that can be OR-ed together. Bottom-left is 4 and bottom-right
     * is 8, so top-left plus bottom-right is 0x0009.
     */
    public static final int CORNER_TOP_LEFT = 0X0001;
    public static final int CORNER_TOP_RIGHT = 0X0002;
    public static final int CORNER_BOTTOM_RIGHT = 0X0008;
    public static final int CORNER_BOTTOM_LEFT = 0X0004;

    private RectF rect;
    private Path clipPath;
    private float[] cornerRadii;

    public RoundLinearLayout(@NonNull Context context) {
        this(context, null);
    }

    public RoundLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundFrameLayout, defStyleAttr, 0);
        // 属性下标: 1 为圆角位置, 0 为圆角半径
        int roundCorner = a.getInt(1, CORNER_TOP_LEFT);
        // Without the radius attribute the radius is 0, so no corner is rounded even though the
        // corner default is top-left.
        int cornerSize = a.getDimensionPixelOffset(0, 0);
        a.recycle();

        initRoundState();
        setCornerRadius(cornerSize, roundCorner);
    }

    private void initRoundState() {
        rect = new RectF();
        clipPath = new Path();
        cornerRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
    }

    /**
     * Radii are stored as x/y pairs in the order Path.addRoundRect reads them: top-left,
     * top-right, bottom-right, bottom-left. Corners whose bit is clear keep their earlier value,
     * so a call only adds or overwrites radii. For example, corner 0x0003 with radius 20 sets
     * indexes 0 to 3 to 20. The path itself is rebuilt only in onSizeChanged, so a call made after
     * layout takes effect on the next size change.
     */
    public void setCornerRadius(int radius, int corner) {
        if ((corner & CORNER_TOP_LEFT) == CORNER_TOP_LEFT) {
            cornerRadii[0] = radius;
            cornerRadii[1] = radius;
        }
        if ((corner & CORNER_TOP_RIGHT) == CORNER_TOP_RIGHT) {
            cornerRadii[2] = radius;
            cornerRadii[3] = radius;
        }
        if ((corner & CORNER_BOTTOM_RIGHT) == CORNER_BOTTOM_RIGHT) {
            cornerRadii[4] = radius;
            cornerRadii[5] = radius;
        }
        if ((corner & CORNER_BOTTOM_LEFT) == CORNER_BOTTOM_LEFT) {
            cornerRadii[6] = radius;
            cornerRadii[7] = radius;
        }
        //如果设置了圆角且版本为4.4及以下
        if (radius > 0 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            // Forces software rendering for this view on API levels up to KITKAT whenever a
            // positive radius is set, and nothing here switches it back.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.clipPath(clipPath);  //进行裁剪
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // The reset is needed because without it every resize would add another rounded rectangle
        // to the same path.
        clipPath.reset();
        clipPath.addRoundRect(rect, cornerRadii, Path.Direction.CW);
    }
}
