/*
 * Drives the short-play page's click handling end to end against the test server. It covers
 * unlocking a locked episode with and without a reward, following and unfollowing, and liking by
 * button and by double tap. It also checks the analytics properties recorded for play time, taps,
 * seeks, clear-screen and a manual swipe. Each test builds a fresh ShortPlayScreen, triggers input
 * by posting page events or clicking views, and then checks toasts, episode state, recorded
 * requests and tracked events.
 */
package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.block

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import com.dorvadex.xianRead.episode.EpisodeUnlockHolder.EpisodeUnlockState
import com.torbedor.analytics.SensorsDataAPI
import com.torbedor.app.view.block.Block
import com.torbedor.app.vod.scene.ui.guanyue.ShortPlayScreen
import com.torbedor.app.vod.scene.ui.guanyue.ShortPlayScreen.Companion.idle
import com.torbedor.app.vod.scene.ui.guanyue.ShortPlayScreen.Companion.waitFor
import com.torbedor.app.vod.scene.ui.guanyue.ShortPlayScreen.Companion.waitForRequest
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.DoubleTapEvent
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.LikeBlock
import com.torbedor.iReader.bookshelf.coldread.ShelfManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ClickBlockTest {

    /**
     * Properties of every tracked analytics event with the given name, oldest first, so last() is
     * the newest one.
     */
    private fun tracked(event: String): List<JSONObject> =
        SensorsDataAPI.sharedInstance().trackedEvents.filter { it["event"] == event }.map { it.getJSONObject("properties") }

    @Test
    fun unlockTapWithoutAnAdLeavesTheEpisodeLocked() {
        val screen = ShortPlayScreen(9001, 101, episodeOrder = 11)
        assertFalse(screen.episode.isUnlocked)
        assertEquals("短剧加锁弹窗", tracked("pop_window").last()["window_name"])
        // With no reward result, an unlock tap must still report its click, but it sends no status
        // request and the episode stays locked.
        screen.click("unlock_click")
        idle(1_000)
        assertEquals("免费解锁5集", tracked("click_window").last()["content"])
        assertFalse(screen.episode.isUnlocked)
        assertTrue(ShortPlayScreen.sent.none { it.first == "/shortplay/play/status" })
    }

    @Test
    fun aRewardOpensTheNextEpisodesOnlyWhenItComesBeforeTheAdCloses() {
        val screen = ShortPlayScreen(9001, 101, episodeOrder = 11)
        // A separate ClickBlock is built on the fragment's own view model and added to the current
        // page, so its reward callback can be fed replies directly.
        val block = ClickBlock(screen.fragment, androidx.lifecycle.ViewModelProvider(screen.fragment)[
            com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.detail.ShortPlayDetailViewModel::class.java])
        screen.page.addBlock(block)
        fun reply(step: String) = Bundle().apply {
            putString("video_callback", step)
            putBoolean("reward_video_result", true)
            putInt("reward_video_ecpm", 0)
        }
        // A dismiss reply with no reward before it counts as not watched: a toast appears and the
        // episode stays locked.
        ClickBlock.RewardVideoCallback(block).apply {
            onReply(reply("param_video_callback_dismiss"))
        }
        assertEquals("未观看完", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.episode.isUnlocked)

        // The reward step comes before dismiss on the same callback; the server is then told
        // op_type 1, and episodes 11 to 15, five in all, must become unlocked.
        ClickBlock.RewardVideoCallback(block).apply {
            onReply(reply("param_video_callback_reward"))
            onReply(reply("param_video_callback_dismiss"))
        }
        assertEquals("1", waitForRequest("/shortplay/play/status")["op_type"])
        waitFor { screen.items.filterIsInstance<EpisodeUnlockState>().filter { it.episodeOrder > 10 && it.isUnlocked }.map { it.episodeOrder } == (11..15).toList() }
    }

    @Test
    fun followTapFollowsOnTheServerAndTheShelfAndASecondTapUnfollows() {
        // episodeOrder defaults to 1 here.
        val screen = ShortPlayScreen(9001, 101)
        val count = screen.episode.followInfo.count
        screen.click("collect_click")
        assertEquals("追剧成功，可在书架查看", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.episode.followInfo.isChecked)
        assertTrue(ShelfManager.instance.contains("101"))
        assertEquals("101", waitForRequest("/reading/open/collect/add")["resource_id"])

        // A second screen loads from the server again, which proves that the follow was stored
        // there and the follow count went up by one.
        val again = ShortPlayScreen(9001, 101)
        assertTrue(again.episode.followInfo.isChecked)
        assertEquals(count + 1, again.episode.followInfo.count)
        again.click("collect_click")
        assertEquals("已取消追剧", ShadowToast.getTextOfLatestToast())
        assertFalse(ShelfManager.instance.contains("101"))
        waitForRequest("/reading/open/collect/remove")
    }

    @Test
    fun likeButtonAndDoubleTapLikeAndUnlikeInTurnOnTheServer() {
        val screen = ShortPlayScreen(9002, 102, episodeOrder = 2)
        val count = screen.episode.likeInfo.count
        // An empty block is added to the page only so it can search the page's blocks for the
        // LikeBlock and get that block's button view.
        val button = object : Block() {}.also { screen.page.addBlock(it) }.findByType(LikeBlock::class.java)!!.getContentView() as ViewGroup
        fun adds() = ShortPlayScreen.sent.count { it.first == "/reading/open/favor/add" }
        button.performClick()
        waitFor { adds() == 1 }
        val liked = ShortPlayScreen.sent.last().second
        assertEquals(listOf("episode", "102", "2"), listOf(liked["resource_type"], liked["resource_id"], liked["sub_id"]))
        assertTrue(screen.episode.likeInfo.isChecked)
        // Child 1 of the button is read as the like count label.
        assertEquals("${count + 1}", (button.getChildAt(1) as TextView).text)

        button.performClick()
        assertEquals("2", waitForRequest("/reading/open/favor/remove")["sub_id"])
        assertFalse(screen.episode.likeInfo.isChecked)
        assertEquals(count, screen.episode.likeInfo.count)

        // A double tap on an episode that is not liked likes it and sends the second add request.
        screen.page.postEvent("double_tap_event", DoubleTapEvent(150f, 400f))
        waitFor { adds() == 2 }
        assertTrue(screen.episode.likeInfo.isChecked)
        idle(500)
        // A new screen for the same episode confirms that the like from the double tap reached the
        // server.
        assertTrue(ShortPlayScreen(9002, 102, episodeOrder = 2).episode.likeInfo.isChecked)
    }

    @Test
    fun playTimeTapsSeeksAndClearScreenAreTracked() {
        val screen = ShortPlayScreen(9002, 102)
        // Three seconds of looper time pass before the swipe, so the play_time reported for the
        // first episode is at least 3.
        idle(3_000)
        screen.swipeTo(1)
        val played = tracked("play_time").last()
        assertEquals("102001", played["juji_id"])
        assertTrue(played.getLong("play_time") >= 3)

        idle(500)
        // The single tap is expected to be tracked first, then the seek and clear-screen clicks,
        // all carrying the juji_id of the second episode, where the swipe landed.
        screen.page.postEvent("single_tap_event", true)
        screen.click("seek_click")
        screen.click("immerse_click")
        val clicks = tracked("click_play_content").takeLast(3)
        assertEquals(listOf("播放或暂停", "进度条", "清屏"), clicks.map { it["position"] })
        assertEquals("102002", clicks[0]["juji_id"])

        // SceneBlock: a swipe by hand is a slide of the episode it lands on
        screen.pageView.viewPager.apply { beginFakeDrag(); fakeDragBy(-height * 0.8f); endFakeDrag() }
        idle(1_000)
        val slide = tracked("click_play_content").last()
        assertEquals(listOf("滑动", "手动滑动", "102003"), listOf(slide["position"], slide["action"], slide["juji_id"]))
    }
}
