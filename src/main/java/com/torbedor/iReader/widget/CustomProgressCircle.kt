/*
 * Draws a circular progress ring: a full-circle track, with an arc over it that starts at twelve
 * o'clock and sweeps progress times 360 degrees. Paints and bounding rectangles are built lazily
 * in onDraw and then cached. Setters that change color, cap or stroke width null the matching
 * cache, so the next draw rebuilds it. The ring fills the square at the view's top-left whose side
 * is the smaller of width and height.
 */
package com.torbedor.iReader.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.torbedor.utils.Util
import kotlin.math.min

class CustomProgressCircle : View {
    private var progressColor = 0

    private var trackColor = 0

    private var strokeWidth = 0

    private var progress = 0.0f

    private var strokeCap: Paint.Cap = Paint.Cap.BUTT

    private var progressPaint: Paint? = null

    private var trackPaint: Paint? = null

    private var progressRect: RectF? = null

    private var trackRect: RectF? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    /**
     * Sets the defaults whichever constructor runs.
     */
    init {
        initDefaults()
    }

    protected fun initDefaults() {
        progressColor = Color.parseColor("#FF900D")
        trackColor = Color.parseColor("#8C000000")
        strokeWidth = 5
        progress = 0f
    }

    protected fun initProgressPaint() {
        progressPaint = Paint().apply {
            color = progressColor
            isAntiAlias = true
            style = Paint.Style.STROKE
            this.strokeCap = this@CustomProgressCircle.strokeCap
            // Stroke width goes through Util.dipToPixel, so strokeWidth is held in dp.
            this.strokeWidth = Util.dipToPixel(this@CustomProgressCircle.strokeWidth).toFloat()
        }
    }

    protected fun initTrackPaint() {
        // Only color and antialiasing are set, so the track uses the default Paint style.
        trackPaint = Paint().apply {
            color = trackColor
            isAntiAlias = true
        }
    }

    fun getProgress(): Float {
        return this.progress
    }

    fun setProgressColor(i: Int) {
        this.progressColor = i
        // Nulling the paint makes onDraw rebuild it with the new color.
        this.progressPaint = null
        invalidate()
    }

    fun setStrokeCap(cap: Paint.Cap) {
        this.strokeCap = cap
        this.progressPaint = null
        invalidate()
    }

    fun setStrokeWidth(i: Int) {
        this.strokeWidth = i
        this.progressPaint = null
        // The arc inset depends on the stroke width, so the rectangles are rebuilt along with the
        // paint.
        this.progressRect = null
        invalidate()
    }

    /**
     * Progress is a fraction of a full turn: 0.25 sweeps 90 degrees. postInvalidate allows calls
     * from outside the UI thread.
     */
    fun setProgress(f: Float) {
        this.progress = f
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Initialize paints if not done yet
        if (this.progressPaint == null) {
            initProgressPaint()
        }
        if (this.trackPaint == null) {
            initTrackPaint()
        }

        // Calculate arc rectangles
        if (this.progressRect == null || this.trackRect == null) {
            // Runs only while a rectangle is null, which is on the first draw or after
            // setStrokeWidth.
            val min = min(getWidth(), getHeight())
            // Half the stroke in pixels, by integer division: 11 px gives an inset of 5.
            val dp = Util.dipToPixel(this.strokeWidth) / 2
            // Insetting by half the stroke keeps the stroked arc inside the square; with min 200
            // and inset 5 it spans 5 to 195.
            this.progressRect = RectF(dp.toFloat(), dp.toFloat(), (min - dp).toFloat(), (min - dp).toFloat())
            this.trackRect = RectF(0f, 0f, min.toFloat(), min.toFloat())
        }

        // Draw track (background circle)
        canvas.drawArc(this.trackRect!!, -90f, 360f, false, this.trackPaint!!)

        // Draw progress arc
        val f = this.progress * 360.0f
        // In Canvas degrees, -90 is twelve o'clock and positive sweeps run clockwise.
        canvas.drawArc(this.progressRect!!, -90f, f, false, this.progressPaint!!)
    }

    /**
     * Sets the track color rather than the view background, and does not call the View
     * implementation.
     */
    override fun setBackgroundColor(i: Int) {
        this.trackColor = i
        this.trackPaint = null
        invalidate()
    }

    /**
     * Protected accessors let subclasses read or replace the cached state. These setters do not
     * invalidate, so a redraw must be requested separately.
     */
    protected fun getTrackRect(): RectF? {
        return this.trackRect
    }

    protected fun setTrackRect(rectF: RectF?) {
        this.trackRect = rectF
    }

    protected fun getProgressRect(): RectF? {
        return this.progressRect
    }

    protected fun setProgressRect(rectF: RectF?) {
        this.progressRect = rectF
    }

    protected fun getTrackPaint(): Paint? {
        return this.trackPaint
    }

    protected fun setTrackPaint(paint: Paint?) {
        this.trackPaint = paint
    }

    protected fun getProgressPaint(): Paint? {
        return this.progressPaint
    }

    protected fun setProgressPaint(paint: Paint?) {
        this.progressPaint = paint
    }

    protected fun getProgressValue(): Float {
        return this.progress
    }

    protected fun setProgressValue(f: Float) {
        this.progress = f
    }

    protected fun getProgressColor(): Int {
        return this.progressColor
    }

    /**
     * Unlike setProgressColor, this keeps the cached paint, so the new color shows only once that
     * paint is rebuilt.
     */
    protected fun setProgressColorInternal(i: Int) {
        this.progressColor = i
    }

    protected fun getTrackColor(): Int {
        return this.trackColor
    }

    protected fun setTrackColor(i: Int) {
        this.trackColor = i
    }

    protected fun getStrokeWidth(): Int {
        return this.strokeWidth
    }

    protected fun setStrokeWidthInternal(i: Int) {
        this.strokeWidth = i
    }

    protected fun getStrokeCap(): Paint.Cap {
        return this.strokeCap
    }

    protected fun setStrokeCapInternal(cap: Paint.Cap) {
        this.strokeCap = cap
    }
}
