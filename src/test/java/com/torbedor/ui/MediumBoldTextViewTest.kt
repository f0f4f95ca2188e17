/*
 * After a draw the label's paint must be FILL_AND_STROKE with width 1, which thickens the glyphs.
 * setBold(false) must invalidate the view, and the next draw drops the stroke width to 0.
 */
package com.torbedor.ui

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MediumBoldTextViewTest {
    @Test
    fun setBoldRedrawsTheLabelWithOrWithoutTheStroke() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val label = MediumBoldTextView(activity).apply { text = "书架" }
        activity.setContentView(label)
        val canvas = Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888))
        // Drawing into a bitmap-backed canvas runs the view's full draw pass.
        label.draw(canvas)
        assertEquals(Paint.Style.FILL_AND_STROKE, label.paint.style)
        assertEquals(1f, label.paint.strokeWidth, 0f)

        // Clearing the flag first means wasInvalidated reports only the invalidation that setBold
        // causes.
        shadowOf(label).clearWasInvalidated()
        label.setBold(false)
        assertTrue(shadowOf(label).wasInvalidated())
        label.draw(canvas)
        assertEquals(0f, label.paint.strokeWidth, 0f)
    }
}
