/*
 * Tests the scene view's own states and its bottom strip. It moves through loading, a network
 * error with retry, and off-shelf with back, checking the listeners and the texts shown in each.
 * It then checks that a drag on a BottomPlaceBlock added to the scene seeks the current page's bar
 * and posts seek_click.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.torbedor.app.vod.scene.R
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.PageFixture.Companion.episode
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.PageFixture.Companion.visibleTexts
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.BottomPlaceBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.TorbeDorSeekBlock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShortVideoSceneViewTest {

    @Test
    fun loadingThenNetworkErrorWithRetryThenOffShelfWithBack() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val scene = ShortVideoSceneView(activity)
        activity.setContentView(scene)
        var refreshes = 0
        var backs = 0
        scene.setRefreshListener { refreshes++ }
        scene.setBackListener(object : ShortVideoSceneView.BackListener {
            override fun onBack() {
                backs++
            }
        })
        // Lets the attach and layout work posted by setContentView run before the state changes.
        shadowOf(Looper.getMainLooper()).idle()

        scene.startLoading()
        assertEquals(View.VISIBLE, scene.findViewById<View>(R.id.loadingView).visibility)
        assertTrue(scene.isLoading())

        // The first load failed.
        scene.finishLoading(true, false, false, false)
        assertTrue(visibleTexts(scene).containsAll(listOf("网络出错，请检查网络连接", "  重新连接  ")))
        // Tapping the error icon calls the refresh listener once and shows the loading view again.
        scene.findViewById<View>(R.id.network_failed_icon).performClick()
        assertEquals(1, refreshes)
        assertEquals(View.VISIBLE, scene.findViewById<View>(R.id.loadingView).visibility)

        // The series was taken off the shelf: its button leaves through the back listener.
        scene.finishLoading(true, false, false, true)
        assertTrue("该短剧已下架" in visibleTexts(scene))
        scene.findViewById<View>(R.id.button_duanju_xiajia).performClick()
        assertEquals(1, backs)
    }

    @Test
    fun dragOnTheBottomStripMovesTheCurrentPagesSeekBar() {
        val f = PageFixture()
        f.show(episode(1))
        f.idle(1_000)
        val strip = BottomPlaceBlock()
        // The strip is added to the scene's BlockManager, not to a page's, yet it drives the
        // current page's bar.
        f.scene.getBlockManager()!!.addBlock(strip)
        f.idle(0)

        val view = strip.getContentView()!!
        val y = view.height / 2f
        val down = SystemClock.uptimeMillis()
        // Drags from x = 100 to x = 540, half of the 1080-wide screen.
        listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_MOVE to 540f,
            MotionEvent.ACTION_UP to 540f).forEach { (action, x) -> f.touch(view, action, x, y, down) }
        assertEquals(listOf("seek_click"), f.clicks)
        val bar = f.block(0, TorbeDorSeekBlock::class.java).getSeekBar()!!
        // Half of the 60 s episode, about 30 000 ms, within 1 500.
        assertEquals(30_000.0, bar.position.toDouble(), 1_500.0)
    }
}
