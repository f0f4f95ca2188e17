/*
 * A Robolectric shadow makes Paint.measureText return length * textSize / 2, so the text size
 * SingleLineZoomTextView settles on after one measure, layout and draw can be checked by
 * arithmetic.
 */
package com.torbedor.ui.textview

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.util.TypedValue
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowPaint

/** Text measures half its size per character, as a real font roughly would. */
@Implements(Paint::class)
class ScaledTextPaint : ShadowPaint() {
    @RealObject
    lateinit var paint: Paint

    @Implementation
    override fun measureText(text: String): Float = text.length * paint.textSize / 2
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ScaledTextPaint::class])
class SingleLineZoomTextViewTest {
    /**
     * Builds a 23-character label at 20px with equal side padding, sizes it to exactly width by
     * 40, and draws it once.
     */
    private fun shown(width: Int, padding: Int): SingleLineZoomTextView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val label = SingleLineZoomTextView(activity).apply {
            text = "A very long drama title"
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 20f)
            setPadding(padding, 0, padding, 0)
        }
        activity.setContentView(label)
        label.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY))
        label.layout(0, 0, width, 40)
        label.draw(Canvas(Bitmap.createBitmap(width, 40, Bitmap.Config.ARGB_8888)))
        return label
    }

    @Test
    fun textShrinksUntilItFitsOnOneLine() {
        // 23 characters fit in 120px at 10px (23 * 10 / 2 = 115).
        assertEquals(10f, shown(120, 0).textSize, 0f)
    }

    @Test(timeout = 20_000)
    fun aViewNarrowerThanItsPaddingStopsShrinking() {
        // Padding of 60 on each side exceeds the 100px width, so no size fits. The test expects
        // the size to stop at 1, and the 20 second timeout ends a loop that never returns.
        assertEquals(1f, shown(100, 60).textSize, 0f)
    }
}
