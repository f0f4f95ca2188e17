/*
 * Tests user gestures on a single own-player page. Taps and double taps are raw touch pairs
 * dispatched to the PlayerInfoBlock overlay, with a shared down time. Likes, follows and unlock
 * clicks are seen as on_click strings in the fixture's click list. Locked episodes must hold back
 * the player until the unlock bar reports success, after which playback starts.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.airbnb.lottie.LottieAnimationView
import com.bytedance.playerkit.player.playback.VideoView
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.PageFixture.Companion.episode
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.PageFixture.Companion.visibleTexts
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.BottomUnlockBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.CollectBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.PlayerInfoBlock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What the user does on an episode page: gestures, like, follow, unlock. */
@RunWith(RobolectricTestRunner::class)
class PageControlsTest {
    private val f = PageFixture()

    /**
     * Asserts a player exists, so the helper suits only unlocked, bound pages.
     */
    private fun player() = f.block(0, VideoView::class.java).player()!!
    private fun overlay() = f.block(0, PlayerInfoBlock::class.java).getContentView()!!

    /**
     * DOWN and UP share one down time and are sent with no looper idle between them, so the
     * overlay sees a single tap.
     */
    private fun tap(x: Float, y: Float) {
        val down = android.os.SystemClock.uptimeMillis()
        f.touch(overlay(), MotionEvent.ACTION_DOWN, x, y, down)
        f.touch(overlay(), MotionEvent.ACTION_UP, x, y, down)
    }

    /**
     * Two taps 100 ms apart, close enough together to count as a double tap.
     */
    private fun doubleTap(x: Float, y: Float) {
        tap(x, y)
        f.idle(100)
        tap(x, y)
    }

    /**
     * Hearts are Lottie views added straight under the page's root view, so only its direct
     * children are searched.
     */
    private fun hearts() = (f.view(0) as ViewGroup).let { root ->
        (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<LottieAnimationView>()
    }

    @Test
    fun singleTapTogglesPlaybackAndClearScreenHidesTheOverlay() {
        f.show(episode(1))
        f.idle(1_000)
        tap(150f, 250f)
        // Waits 400 ms so the single tap is confirmed and not held as the start of a double tap.
        f.idle(400)
        assertTrue(player().isPaused)
        f.page(0).postEvent("clear_screen", true)
        assertEquals(View.GONE, overlay().visibility)
    }

    @Test
    fun doubleTapAsksForALikeOnceAndPlaysAHeartWhereTapped() {
        val item = episode(1)
        f.show(item)
        f.idle(1_000)
        doubleTap(150f, 250f)
        assertEquals(listOf("like_click"), f.clicks)
        val heart = hearts().single()
        val params = heart.layoutParams as ViewGroup.MarginLayoutParams
        // The heart is centred on the tap's x and its bottom edge sits on the tap's y, so 150 and
        // 250 are recovered from its margins and size.
        assertEquals(150, params.leftMargin + params.width / 2)
        assertEquals(250, params.topMargin + params.height)

        // A liked episode (the page's click handler likes it) is not liked again; a tap at the very top shows no heart.
        item.likeInfo.isChecked = true
        f.idle(400)
        // Tapped at y = 10. The click list stays at one entry, since no like is asked for again.
        doubleTap(150f, 10f)
        assertEquals(listOf("like_click"), f.clicks)
    }

    @Test
    fun longPressPlaysAtDoubleSpeedUntilReleased() {
        f.show(episode(1))
        f.idle(1_000)
        val down = android.os.SystemClock.uptimeMillis()
        f.touch(overlay(), MotionEvent.ACTION_DOWN, 150f, 250f, down)
        // Holding 700 ms is read as a long press, which plays at 2× until the finger lifts.
        f.idle(700)
        assertEquals(2f, player().speed)
        assertTrue("2倍速播放中" in visibleTexts(f.view(0)))
        f.touch(overlay(), MotionEvent.ACTION_UP, 150f, 250f, down)
        assertEquals(1f, player().speed)
        assertFalse("2倍速播放中" in visibleTexts(f.view(0)))
    }

    @Test
    fun lockedEpisodeWaitsBehindTheUnlockBarUntilUnlocked() {
        val locked = episode(1, locked = true)
        f.show(locked)
        f.idle(1_000)
        // A locked episode gets no player and fires only lockShow.
        assertEquals(null, f.block(0, VideoView::class.java).player())
        assertEquals(listOf("lockShow"), f.calls)
        assertTrue(visibleTexts(f.view(0)).containsAll(listOf("当前剧集为第1集", "看广告解锁后续精彩内容", "免费解锁3集")))
        // Taps neither play nor like a locked episode.
        doubleTap(150f, 250f)
        f.idle(400)
        assertFalse(locked.likeInfo.isChecked)

        val bar = f.block(0, BottomUnlockBlock::class.java)
        bar.unlockLayout!!.performClick()
        assertEquals(listOf("unlock_click"), f.clicks)
        // The rewarded ad's success unlocks the rest of the series here and plays the episode.
        bar.unlock()
        assertEquals(3, locked.unlockedCount)
        assertEquals(View.GONE, bar.rootView!!.visibility)
        f.idle(300)
        assertTrue(player().isPlaying)
        assertEquals(listOf("lockShow", "unlockSuccess", "prepare"), f.calls)
    }

    @Test
    fun followButtonShowsTheStateAndPostsTheClick() {
        // A followed episode shows the followed label. A click only posts collect_click and leaves
        // the state unchanged.
        val item = episode(1).apply { followInfo.isChecked = true }
        f.show(item)
        val follow = f.block(0, CollectBlock::class.java)
        assertEquals("已追剧", follow.label!!.text)
        follow.getContentView()!!.performClick()
        assertEquals(listOf("collect_click"), f.clicks)
    }
}
