/*
 * Pausing the choreographer makes each 16ms idle a single frame. Ten frames (160ms) must not end
 * the check mark, while 20 more (480ms in all) must call the end listener exactly once, not once
 * per frame.
 */
package com.torbedor.ui

import android.app.Activity
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PathTextViewTest {
    @Test
    fun checkMarkDrawsFor300msThenTellsItsListener() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ShadowChoreographer.setPaused(true)
        var ended = 0
        // ended counts calls, so a repeated callback would show.
        val mark = PathTextView(activity).apply { setEndListener { ended++ } }
        activity.setContentView(mark)
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
        assertEquals(0, ended)
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
        assertEquals(1, ended)
    }
}
