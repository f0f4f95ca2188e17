/*
 * Tests episode pages bound to the DouYin delegate, whose player calls are seen only through the
 * listener calls that PageFixture records. A tap posts single_tap_event to the page's
 * BlockManager. That toggles the pause icon and yields pause and resume calls. Swiping to another
 * page stops the current episode before preparing and starting the next. Progress comes from the
 * SDK as a percentage and is converted to milliseconds against the item's 60 s duration.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo

import android.view.MotionEvent
import android.view.View
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.PageFixture.Companion.episode
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.DouYinPauseBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.DouYinSeekBlock
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Episode pages played by the short-drama SDK (ShortPlayDouYinDelegate) in the pager. */
@RunWith(RobolectricTestRunner::class)
class DouYinPageTest {
    /**
     * A fresh fixture per test, because JUnit builds a new instance for each test method.
     */
    private val f = PageFixture()

    @Test
    fun sdkPlaysTheBoundEpisodeAndTapPausesWithIcon() {
        f.show(episode(1, douYin = true), episode(2, douYin = true))
        // Start is logged with album id 70 and episode id 701, the values episode(1) assigns.
        assertEquals(listOf("prepare", "start 70 701"), f.calls)
        val pauseIcon = f.block(0, DouYinPauseBlock::class.java).getContentView()!!
        f.page(0).postEvent("single_tap_event", true)
        assertEquals(View.VISIBLE, pauseIcon.visibility)
        f.page(0).postEvent("single_tap_event", true)
        assertEquals(View.GONE, pauseIcon.visibility)

        // The next page stops this one and plays its own episode.
        f.pager.viewPager.setCurrentItem(1, false)
        f.idle(0)
        // The two taps add pause and resume, and the page change adds stop, prepare and a start
        // for episode 702.
        assertEquals(listOf("prepare", "start 70 701", "pause", "resume", "stop", "prepare", "start 70 702"), f.calls)
    }

    @Test
    fun barFollowsPercentProgressAndADragSeeksTheSdk() {
        val item = episode(1, douYin = true)
        f.show(item)
        // Three seconds of looper time let the SDK report progress.
        f.idle(3_000)
        val bar = f.block(0, DouYinSeekBlock::class.java).seekBar!!
        // 5% of the 60 s episode.
        assertEquals(3_000L, bar.position)
        assertEquals(3_000L, item.playProgress)

        // The pause theme shows the large thumb.
        f.page(0).postEvent("single_tap_event", true)
        val seekBar = bar.findViewById<android.widget.SeekBar>(com.torbedor.app.vod.scene.R.id.seekBar)
        // The thumb is 16 wide only while the page is paused, so this checks the pause theme of
        // the bar.
        assertEquals(16, seekBar.thumb.intrinsicWidth)
        f.page(0).postEvent("single_tap_event", true)

        val down = android.os.SystemClock.uptimeMillis()
        val y = bar.height / 2f
        // Each event shares one down time, so the bar sees a single drag that ends at its
        // horizontal middle.
        f.touch(bar, MotionEvent.ACTION_DOWN, 100f, y, down)
        f.touch(bar, MotionEvent.ACTION_MOVE, 300f, y, down)
        f.touch(bar, MotionEvent.ACTION_MOVE, bar.width / 2f, y, down)
        f.touch(bar, MotionEvent.ACTION_UP, bar.width / 2f, y, down)
        f.idle(1_000)
        assertEquals(listOf("seek_click"), f.clicks)
        // The drag ends at half of the 60 s episode, about 30 000 ms, and then one more second
        // plays, which gives about 31 000 ms within 1 500.
        assertEquals(31_000.0, item.playProgress.toDouble(), 1_500.0)
    }
}
