/*
 * Tests episode pages played by the own player. Each test reaches the page's VideoView and other
 * blocks through PageFixture.block and idles the main looper to move playback forward. It covers
 * the cover hiding at the first frame, moving to the next page at completion, host pause and
 * resume, keeping the playing page when items are put in front, and the record-number window. It
 * also covers tap pause, seek drags, PauseManager reasons, and invalid or unplayable sources.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.bytedance.playerkit.player.playback.VideoView
import com.bytedance.playerkit.player.source.MediaSource
import com.dorvadex.xianRead.episode.PlaybackState
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.PageFixture.Companion.episode
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.PageFixture.Companion.visibleTexts
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.PlayerInfoBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.TorbeDorPauseBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.TorbeDorSeekBlock
import com.bumptech.glide.Glide
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Episode pages played by the own player (ShortPlayTorbeDorDelegate) in the pager. */
@RunWith(RobolectricTestRunner::class)
class OwnPlayerPageTest {
    private val f = PageFixture()

    /**
     * Covers are loaded with Glide, so its state is reset after each test.
     */
    @After
    fun tearDown() = Glide.tearDown()

    /**
     * Null while the page has no player, for instance before it is bound.
     */
    private fun player(position: Int) = f.block(position, VideoView::class.java).player()
    /**
     * The cover is the second child of the VideoView's parent layout.
     */
    private fun cover(position: Int) = (f.block(position, VideoView::class.java).parent as ViewGroup).getChildAt(1)

    @Test
    fun settledPageBuffersThenPlaysUnderItsCoverAndMovesOnWhenDone() {
        val first = episode(1).apply { coverUrl = f.coverPath() }
        f.show(first, episode(2))
        // The first page buffers with its cover up, then plays from its first frame on.
        val cover = cover(0)
        assertEquals(View.VISIBLE, cover.visibility)
        f.idle(300)
        assertTrue(player(0)!!.isPlaying)
        assertEquals(View.GONE, cover.visibility)
        // The whole sequence of player event codes is pinned, so any added, missing or reordered
        // event fails the test.
        assertEquals(listOf(10002, 20001, 1003, 2002, 3010, 100001, 2003, 3009, 3011, 2004, 3004), f.events)
        assertEquals(listOf("prepare"), f.calls)
        assertTrue(visibleTexts(f.view(0)).containsAll(listOf("长安夜", "选集 · 第1集 · 共3集", "追剧", "点赞")))

        // At its end the page stops, shows its cover again, and the next episode plays.
        f.idle(60_000)
        assertEquals(1, f.pager.viewPager.currentItem)
        assertEquals(View.VISIBLE, cover.visibility)
        f.idle(300)
        assertTrue(player(1)!!.isPlaying)
        // The saved progress equals the full duration after completion.
        assertEquals(60_000L, first.playProgress)
    }

    @Test
    fun pausedHostHoldsPlaybackUntilResumed() {
        f.show(episode(1))
        f.idle(1_000)
        f.host.pause()
        assertTrue(player(0)!!.isPaused)
        f.host.resume()
        assertTrue(player(0)!!.isPlaying)
    }

    @Test
    fun earlierEpisodesLoadedInFrontKeepThePlayingPage() {
        val (one, two, three) = listOf(episode(1), episode(2), episode(3))
        f.show(two, three)
        f.idle(1_000)
        val playing = player(0)
        // Putting episode 1 in front of the list moves the playing episode 2 to index 1. It must
        // keep the same player instance, still playing.
        f.show(one, two, three)
        f.idle(0)
        assertEquals(1, f.pager.viewPager.currentItem)
        assertTrue(playing === player(1) && playing!!.isPlaying)
        // When episode 2 ends, the pager moves on to index 2, episode 3.
        f.idle(60_000)
        assertEquals(2, f.pager.viewPager.currentItem)
    }

    @Test
    fun recordNumberShowsDuringTheFirstFiveSeconds() {
        f.show(episode(1))
        // The record number shows at 4 s and is gone by 5.5 s.
        f.idle(4_000)
        assertTrue("备案号A1" in visibleTexts(f.view(0)))
        f.idle(1_500)
        assertFalse("备案号A1" in visibleTexts(f.view(0)))
    }

    @Test
    fun tapPausesWithIconAndTapAgainResumes() {
        f.show(episode(1))
        f.idle(1_000)
        val pauseIcon = f.block(0, TorbeDorPauseBlock::class.java).getContentView()!!
        f.page(0).postEvent("single_tap_event", true)
        assertTrue(player(0)!!.isPaused)
        assertEquals(View.VISIBLE, pauseIcon.visibility)
        f.page(0).postEvent("single_tap_event", true)
        assertTrue(player(0)!!.isPlaying)
        assertEquals(View.GONE, pauseIcon.visibility)
    }

    @Test
    fun draggingTheBarClearsTheScreenAndSeeksThePlayer() {
        f.show(episode(1))
        f.idle(1_000)
        val bar = f.block(0, TorbeDorSeekBlock::class.java).getSeekBar()!!
        val overlay = f.block(0, PlayerInfoBlock::class.java).getContentView()!!
        val y = bar.height / 2f
        val down = android.os.SystemClock.uptimeMillis()
        f.touch(bar, MotionEvent.ACTION_DOWN, 100f, y, down)
        f.touch(bar, MotionEvent.ACTION_MOVE, 300f, y, down)
        f.touch(bar, MotionEvent.ACTION_MOVE, bar.width / 2f, y, down)
        // While the finger is down the video holds still and the page shows only the bar.
        assertTrue(player(0)!!.isPaused)
        assertEquals(View.GONE, overlay.visibility)
        f.touch(bar, MotionEvent.ACTION_UP, bar.width / 2f, y, down)
        assertTrue(player(0)!!.isPlaying)
        assertEquals(View.VISIBLE, overlay.visibility)
        // The drag ended at the bar's middle: half of 60 s is 30 000 ms, within 1 500.
        assertEquals(30_000.0, player(0)!!.currentPosition.toDouble(), 1_500.0)
        assertEquals(listOf("seek_click"), f.clicks)
    }

    @Test
    fun userPauseOutlastsASeek() {
        f.show(episode(1))
        f.idle(1_000)
        f.page(0).postEvent("single_tap_event", true)
        // A seek pause and resume on top of a user pause must leave playback paused. Each reason
        // is released on its own.
        PauseManager.pause("PAUSE_TYPE_SEEKING", f.block(0, TorbeDorSeekBlock::class.java))
        PauseManager.resume("PAUSE_TYPE_SEEKING", f.block(0, TorbeDorSeekBlock::class.java))
        assertTrue(player(0)!!.isPaused)
    }

    @Test
    fun itemWithoutUrlIsInvalidAndAnUnplayableSourceMarksPlaybackUnplayable() {
        // An empty URL makes the item invalid as soon as it is shown. It is heard both as a click
        // and as a player event.
        f.show(episode(1, url = ""))
        assertEquals(listOf("item_data_invalid"), f.clicks)
        assertTrue(100002 in f.events)

        // The engine refuses a source it cannot open (-499981): playback is marked unplayable.
        PlaybackState.setPlayable(true)
        val videoView = f.block(0, VideoView::class.java)
        // A media source with an empty URL, which the engine cannot open.
        videoView.bindDataSource(MediaSource("v1", "", "", 1_000))
        videoView.startPlayback()
        assertTrue(2009 in f.events)
        assertFalse(PlaybackState.isPlayable())
    }
}
