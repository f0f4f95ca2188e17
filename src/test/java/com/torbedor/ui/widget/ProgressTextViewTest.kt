/*
 * Checks how far ProgressTextView fills and which label it draws. drawn renders into a recording
 * canvas that keeps the right edge of the last int clipRect and the last String drawText. It
 * resets both first, so a skipped call shows as -1 or null.
 */
package com.torbedor.ui.widget

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProgressTextViewTest {
    private var fillEnd = -1
    private var label: String? = null

    private fun ProgressTextView.drawn() {
        fillEnd = -1
        label = null
        draw(object : Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888)) {
            // Only the int overload is recorded, so other clipRect forms go uncaptured.
            override fun clipRect(left: Int, top: Int, right: Int, bottom: Int): Boolean {
                fillEnd = right
                return true
            }

            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                label = text
            }
        })
    }

    @Test
    fun progressFillsItsShareAndKeywordsFillAll() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val button = ProgressTextView(activity).apply {
            setBackgroundPaintColor(Color.GRAY)
            setProgressColor(Color.BLUE)
            text = "下载中"
        }
        activity.setContentView(button)
        button.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY))
        button.layout(0, 0, 200, 40)

        button.setProgress(0.45f)
        button.drawn()
        // Progress 0.45 of a 200px width clips at 0.45 * 200 = 90.
        assertEquals(90, fillEnd)
        assertEquals("下载中", label)

        button.setKeywordMatchEnabled(true)
        button.text = "立即安装"
        button.drawn()
        // With keyword matching on and this label, the clip edge is 20000, far past the 200px
        // width, so the whole button is filled.
        assertEquals(20000, fillEnd)
        assertEquals("立即安装", label)
    }
}
