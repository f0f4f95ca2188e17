/*
 * Shows or hides an expand control that sits over a note's text, based on the text's line count at
 * each draw. Callers set the line limit, the expanded flag and the empty flag; dispatchDraw reads
 * them, asks computeVisibility for a change and applies it before drawing the children.
 */
package com.torbedor.iReader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BookNoteFrameLayout extends FrameLayout {

    private boolean spread; // 展开
    private int limitCount; // 限制行数
    private boolean contentEmpty; // 内容为空

    public BookNoteFrameLayout(Context context) {
        super(context);
    }

    public BookNoteFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookNoteFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 1.  加载后TextView行数大于limitCount行，且未展开、内容不为空时显示
     * 2.否则都隐藏
     *
     * @param currentVisibility 展开控件当前的可见性
     * @param LineCount TextView的行数
     * @return 需要设置的可见性，-1表示不需要改变
     */
    private int computeVisibility(int currentVisibility, int LineCount) {

        // With limitCount 3, five lines, not expanded and not empty give true, so a GONE control
        // becomes VISIBLE; three lines give false, so a visible control becomes GONE.
        boolean result = LineCount > limitCount && !spread && !contentEmpty;

        if (result) { // 显示
            return currentVisibility == View.VISIBLE ? -1 : View.VISIBLE;
        } else { // 隐藏，避免重复调用setVisibility
            return currentVisibility != View.GONE ? View.GONE : -1;
        }
    }

    // 第0个元素是TextView，第1个元素是展开控件
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Requires the TextView as child 0 and the expand control as child 1.
        View childA = getChildAt(0);
        View childB = getChildAt(1);
        // 设置展开控件的显示隐藏
        int lineCount = ((TextView) childA).getLineCount();
        // When the text fits within the limit, the click listeners on both children are cleared,
        // so neither child responds to taps.
        if (lineCount <= limitCount) {
            childB.setOnClickListener(null);
            childA.setOnClickListener(null);
        }

        int visibility = computeVisibility(childB.getVisibility(), lineCount);
        if (visibility != -1) {
            childB.setVisibility(visibility == View.VISIBLE ? View.VISIBLE : View.GONE);
        }
        super.dispatchDraw(canvas);
    }

    public void setIsSpread(boolean isSpread) {
        spread = isSpread;
    }

    public void setLimitCount(int count) {
        limitCount = count;
    }

    public void setcontentEmpty(boolean isEmpty) {
        contentEmpty = isEmpty;
    }
}
