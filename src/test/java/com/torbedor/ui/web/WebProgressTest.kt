/*
 * Checks the web loading bar over time. begin makes it creep toward 95% of the display width,
 * complete runs it to the end and fades it out, and a finished bar is GONE with alpha and length
 * reset. barEnd reads the bar's right edge from the last drawRect on a recording canvas, and pass
 * advances time frame by frame.
 */
package com.torbedor.ui.web

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WebProgressTest {
    /** The right edge of the bar the view draws. */
    private fun WebProgress.barEnd(): Float {
        // end stays -1 when nothing is drawn, and each later rect overwrites the earlier one.
        var end = -1f
        draw(object : Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)) {
            override fun drawRect(left: Float, top: Float, right: Float, bottom: Float, paint: Paint) {
                end = right
            }
        })
        return end
    }

    /** Lets [ms] go by, frame after frame (the choreographer is paused, so each idle call gives one frame). */
    private fun pass(ms: Long) = repeat((ms / 16).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }

    @Test
    fun barCreepsTowards95AndFinishesTo100ThenHides() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val bar = WebProgress(activity)
        val width = activity.resources.displayMetrics.widthPixels
        activity.setContentView(FrameLayout(activity).apply { addView(bar, bar.createLayoutParams()) })
        // The first 100ms run unpaused, so the view is laid out before frames are counted one by
        // one.
        pass(100)
        ShadowChoreographer.setPaused(true)
        bar.begin()
        pass(3800)
        assertEquals(View.VISIBLE, bar.visibility)
        // After 3.8s the bar must end between 40% and 50% of the display width, and after 11.8s it
        // must sit at 95% within 1px.
        assertTrue(bar.barEnd() in width * 0.4f..width * 0.5f)
        pass(8000)
        assertEquals(width * 0.95f, bar.barEnd(), 1f)

        bar.complete()
        pass(400)
        assertTrue(bar.alpha < 1f)
        pass(1500)
        // 1.9s after complete the bar is GONE, with alpha back at 1 and an empty bar.
        assertEquals(View.GONE, bar.visibility)
        assertEquals(1f, bar.alpha, 0f)
        assertEquals(0f, bar.barEnd(), 0f)
    }

    @Test
    fun aNewLoadDuringTheFinishFadeShowsTheBarOpaque() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val bar = WebProgress(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(bar, bar.createLayoutParams()) })
        pass(100)
        ShadowChoreographer.setPaused(true)
        bar.begin()
        pass(200)
        bar.complete()
        pass(700)
        assertTrue(bar.alpha < 1f)
        bar.begin()
        pass(100)
        assertEquals(1f, bar.alpha, 0f)
    }
}
