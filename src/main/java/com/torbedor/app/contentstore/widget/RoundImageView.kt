/*
 * Image view that clips its picture to a rounded rectangle, with a radius per corner taken from
 * XML attributes, and can draw a stroke on top. The init block works out the radii once. Each
 * onDraw rebuilds path from the current size, clips to it, lets the image draw, and then strokes
 * the outline when strokeWidth is above 0.
 */
package com.torbedor.app.contentstore.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.torbedor.app.contentstore.R

/**
 * @description 加了正常边框的圆角imageview
 */
class RoundImageView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0):AppCompatImageView(context,attributeSet,defStyle) {

    var round = 0f
    var roundLeftTop = 0f
    var roundRightTop = 0f
    var roundLeftBottom = 0f
    var roundRightBottom = 0f
    var strokeWidth = 0f
    /**
     * Eight values, an x and a y radius for each corner, set only in init. Changing the corner
     * fields later does not update this array.
     */
    var radii : FloatArray
    var strokeColor = 0
    var paint : Paint
    var path : Path
    var rect : RectF
    var borderRect : RectF

    init {
        val array = context.obtainStyledAttributes(attributeSet, R.styleable.RoundImageView)
        round = array.getDimensionPixelSize(R.styleable.RoundImageView_round, 0).toFloat()
        roundLeftTop = array.getDimensionPixelSize(R.styleable.RoundImageView_roundLeftTop, 0).toFloat()
        roundRightTop = array.getDimensionPixelSize(R.styleable.RoundImageView_roundRightTop, 0).toFloat()
        roundLeftBottom = array.getDimensionPixelSize(R.styleable.RoundImageView_roundLeftBottom, 0).toFloat()
        roundRightBottom = array.getDimensionPixelSize(R.styleable.RoundImageView_roundRightBottom, 0).toFloat()
        strokeWidth = array.getDimensionPixelSize(R.styleable.RoundImageView_strokeWidth, 0).toFloat()
        strokeColor = array.getColor(R.styleable.RoundImageView_strokeColor, Color.WHITE)
        array.recycle()

        // A corner attribute that is 0 or missing falls back to round. So round 10 with
        // roundLeftTop 4 gives 4 at top-left and 10 at the other corners.
        if (roundLeftTop == 0f) {
            roundLeftTop = round
        }
        if (roundRightTop == 0f) {
            roundRightTop = round
        }
        if (roundLeftBottom == 0f) {
            roundLeftBottom = round
        }
        if (roundRightBottom == 0f) {
            roundRightBottom = round
        }

        // Path.addRoundRect expects corners clockwise: top-left, top-right, bottom-right, bottom-left
        radii = floatArrayOf(
            roundLeftTop,
            roundLeftTop,
            roundRightTop,
            roundRightTop,
            roundRightBottom,
            roundRightBottom,
            roundLeftBottom,
            roundLeftBottom
        )

        paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = strokeColor
            strokeWidth = this@RoundImageView.strokeWidth
        }
        path = Path()
        rect = RectF()
        borderRect = RectF()
    }

    override fun onDraw(canvas: Canvas?) {
        // addRoundRect adds to whatever the path already holds, so it is cleared first; without
        // that, each frame would add one more shape.
        path.reset()
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        path.addRoundRect(rect, radii, Path.Direction.CW)
        canvas?.clipPath(path)

        super.onDraw(canvas)

        if (strokeWidth > 0) {
            // The outline uses the single round radius and is still under the clip set above. The
            // stroke is centered on the view's edges, so only its inner half can be seen.
            canvas?.drawRoundRect(rect, round, round, paint)
        }
    }

}
