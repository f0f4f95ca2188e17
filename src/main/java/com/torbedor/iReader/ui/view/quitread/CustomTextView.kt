/*
 * Draws plain text line by line, wrapping each newline-separated paragraph to the view width with
 * Paint.breakText. Drawing stops at maxLines or when the next baseline would pass the view's
 * height. onDraw reports through TextFitCallback whether all the text was drawn. fitHeightToText
 * runs the same wrapping without drawing and writes the resulting height into the LayoutParams.
 * Both read the shared paint and lineSpacing, so setters that change them request layout or a
 * redraw.
 */
package com.torbedor.iReader.ui.view.quitread

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import kotlin.math.floor

class CustomTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Called after each draw: true for empty text or when every line was drawn, false when
     * maxLines or the height cut the text short.
     */
    interface TextFitCallback {
        fun onFit(isFit: Boolean)
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var text: String? = null
    private var textColor = Color.BLACK
    private var textSize = 50f
    private var lineSpacing: Float = 0f
    private var maxLines = Int.MAX_VALUE
    private var callback: TextFitCallback? = null

    init {
        // 默认属性
        paint.color = Color.BLACK
        paint.textSize = textSize
        // 默认行间距
        lineSpacing = dpToPx(2f)
    }

    /**
     * 设置文本
     */
    fun setText(str: String?) {
        this.text = str
        requestLayout()
        invalidate()
    }

    protected fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            resources.displayMetrics
        )
    }

    fun getCallback(): TextFitCallback? {
        return callback
    }

    fun getLineCount(): Int {
        // Counts whole lines that fit the measured height: with measuredHeight 300 and a line
        // height of 56, the quotient 5.36 is floored to 5.
        return floor((measuredHeight / getLineHeight()).toDouble()).toInt()
    }

    /**
     * 获取行高（可控制是否加上行间距）
     */
    fun getLineHeight(withLineSpacing: Boolean = true): Float {
        val fm = paint.fontMetrics
        val lineHeight = fm.descent - fm.ascent
        // Font height plus spacing above and below: ascent -40, descent 10 and spacing 3 give 50 +
        // 6 = 56.
        return if (withLineSpacing) lineHeight + (lineSpacing * 2) else lineHeight
    }

    fun setCallback(callback: TextFitCallback?) {
        this.callback = callback
    }

    fun setLineSpacing(lineSpacing: Float) {
        this.lineSpacing = lineSpacing
        requestLayout()
        invalidate()
    }

    fun setMaxLines(i: Int) {
        this.maxLines = i
        requestLayout()
    }

    fun setTextColor(i: Int) {
        this.textColor = i
        this.paint.color = i
        invalidate()
    }

    fun setTextSize(size: Float) {
        this.textSize = size
        this.paint.textSize = size
        requestLayout()
        invalidate()
    }

    /**
     * 根据当前文本内容和maxLines等信息，计算所需高度
     * 该方法会模拟绘制，将最终需要的高度写入LayoutParams中。
     */
    fun fitHeightToText(maxHeight: Int) {
        // 模拟绘制过程，计算高度但不真正绘制，仅仅测量行数等
        val availableWidth = width
        // Null text wraps as empty and yields height 0; wrapping uses the current laid-out width.
        val textContent = text ?: ""
        val paragraphs = textContent.split("\n").toTypedArray()

        var currentY = 0f
        val lineHeight = getLineHeight(true)
        var isFinished: Boolean = false
        // 仅计算必要的高度，不执行绘制
        var lineCount = 0
        // An empty paragraph, such as two newlines in a row, adds no line here or in onDraw,
        // because its inner loop never runs.
        for (paragraph in paragraphs) {
            if (isFinished) break
            val length = paragraph.length
            var start = 0
            while (start < length) {
                val count = paint.breakText(
                    paragraph, start, length,
                    true, availableWidth.toFloat(), null
                )

                // 如果已经达到最大行数，终止计算
                if (lineCount >= maxLines) {
                    // This leaves only the current paragraph, but each later paragraph stops at
                    // the same check, so currentY does not grow.
                    break
                }

                val nextY = currentY + lineHeight

                // 如果超过最大高度，截断
                if (nextY > maxHeight) {
                    // A line that would end below maxHeight is not counted, and the outer loop
                    // ends as well.
                    isFinished = true
                    break
                }

                start += count
                currentY = nextY
                lineCount++
            }
        }

        // Rounds to the nearest pixel, so 167.6 becomes 168.
        val finalHeight = if (currentY > 0) {
            (currentY + 0.5f).toInt()
        } else {
            0
        }

        // 获取当前LayoutParams
        val layoutParams = getLayoutParams()
        // Without LayoutParams the computed height is dropped.
        if (layoutParams != null) {
            layoutParams.height = finalHeight
            setLayoutParams(layoutParams)
            requestLayout()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops the listener so the detached view no longer holds it.
        this.callback = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val textToDraw: String = text ?: ""
        if (TextUtils.isEmpty(textToDraw)) {
            callback?.onFit(true)
            return
        }

        val availableWidth = width
        val availableHeight = height
        var currentY = 0f
        val paragraphs = textToDraw.split("\n")
        val lineHeight = getLineHeight(true)
        var lineCount = 0
        var isFirstLine = true

        // 分段落处理
        for (paragraph in paragraphs) {
            var start = 0
            val length = paragraph.length
            while (start < length) {
                val count = paint.breakText(
                    paragraph, start, length,
                    true, availableWidth.toFloat(), null
                )

                // 如果已经达到最大行数，终止绘制
                if (lineCount >= maxLines) {
                    // The check runs before the next line is drawn. Text left over after maxLines
                    // reports false, while text ending exactly on maxLines reports true.
                    callback?.onFit(false)
                    return
                }

                // The first baseline is offset so the glyph box is centred in one line height.
                // With line height 56, ascent -40 and descent 10 it is (56 - (-30)) / 2 = 43;
                // later baselines step by the full line height.
                currentY += if (isFirstLine) {
                    isFirstLine = false
                    // 第一行Y适当调整使其垂直居中，或从baseline更合适考虑
                    (lineHeight - (paint.fontMetrics.descent + paint.fontMetrics.ascent)) / 2
                } else {
                    lineHeight // 后续行加上行高(含行间距)
                }

                // A baseline past the bottom edge stops drawing before that line is drawn.
                if (currentY > availableHeight) {
                    callback?.onFit(false)
                    return
                }

                // Each line starts at x = 0 and holds the count characters that breakText found
                // fit the width.
                canvas.drawText(paragraph, start, start + count, 0f, currentY, paint)
                start += count
                lineCount++
            }
        }

        callback?.onFit(true)
    }
}
