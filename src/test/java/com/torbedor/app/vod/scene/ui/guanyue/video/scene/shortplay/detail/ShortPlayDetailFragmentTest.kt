/*
 * Drives the short-play detail screen end to end under Robolectric through the ShortPlayScreen
 * helper. It opens the screen, swipes, pauses and resumes its controller, and idles the main
 * looper. It then checks the local read history, the requests the screen sends, the gold countdown
 * view, analytics and log output, and the jump back to the main activity. Several tests depend on
 * the shared state in ColdReadManager history, Account and SensorsDataAPI.
 */
package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.detail

import android.content.Intent
import com.dorvadex.xianRead.episode.EpisodeUnlockHolder.EpisodeUnlockState
import com.torbedor.analytics.SensorsDataAPI
import com.torbedor.app.vod.scene.ui.guanyue.ShortPlayScreen
import com.torbedor.app.vod.scene.ui.guanyue.ShortPlayScreen.Companion.idle
import com.torbedor.app.vod.scene.ui.guanyue.ShortPlayScreen.Companion.waitFor
import com.torbedor.app.vod.scene.ui.guanyue.ShortPlayScreen.Companion.waitForRequest
import com.torbedor.iReader.account.Account
import com.torbedor.iReader.app.ui.ActivityMain
import com.torbedor.iReader.bookshelf.coldread.ColdReadManager
import com.torbedor.iReader.bookshelf.coldread.ReadHistory
import com.torbedor.iReader.widget.floatingview.SeriesRewardFloatingView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ShortPlayDetailFragmentTest {

    @Test
    fun pagerStartsAtTheHistoryEpisodeWithoutRemovedOnesAndLoadsBeforeAndAfter() {
        // Saves a history for album 9001, play 101, at episode 15 and 42 000 ms. The screen built
        // with useHistory = true must open at that episode and position.
        ColdReadManager.saveHistory(ReadHistory("9001", 101, "逆袭人生", 15, 42_000))
        val screen = ShortPlayScreen(9001, 101, useHistory = true)
        assertEquals(15, screen.episode.episodeOrder)
        assertEquals(42_000, screen.episode.playProgress)
        // Waits until more than ten items have arrived, so the pages before and after the history
        // episode are both present.
        waitFor { screen.items.size > 10 }
        // Expects orders 5 through 24 with 7 left out, which is 19 items. The pager stays on
        // episode 15 after the earlier pages are put in front of it.
        assertEquals((5..24).filter { it != 7 }, screen.orders)
        assertEquals(15, screen.episode.episodeOrder)
        // Reads the removed play ids from the same ViewModel instance the fragment holds.
        assertTrue(101 in ViewModelOf(screen).removedPlayIds)

        // Swiping to the last item triggers loading of the next range. The list then grows past 19
        // items, and its last item is episode 34.
        screen.swipeTo(screen.items.size - 1)
        waitFor { screen.items.size > 19 }
        assertEquals(34, (screen.items.last() as EpisodeUnlockState).episodeOrder)
    }

    @Test
    fun watchHistoryIsKeptAndSyncedWhenThePagePauses() {
        val screen = ShortPlayScreen(9002, 102)
        screen.swipeTo(1)
        // Plays the second item for 5 s of looper time, so the saved progress is at least 4 000 ms
        // when the controller pauses.
        idle(5_000)
        screen.controller.pause()
        val history = ColdReadManager.getHistory("9002")!!
        assertEquals(2, history.order)
        assertTrue(history.progress >= 4_000)
        val synced = waitForRequest("/shortplay/history/sync")
        // The sync request carries the album, play and episode order, all as strings. Order 2
        // matches the item swiped to at index 1.
        assertEquals(listOf("9002", "102", "2"), listOf(synced["album_id"], synced["play_id"], synced["order"]))
    }

    @Test
    fun goldTimerCountsDownWhilePlayingAndTheWatchTimeIsUploadedAndAnotherUserGetsHisTask() {
        val screen = ShortPlayScreen(9001, 101)
        val gold = screen.views().filterIsInstance<SeriesRewardFloatingView>().single()
        waitFor { gold.text == "看剧05:00得100金币" }
        // Real sleep, not looper idling: the countdown has to drop from 05:00 to 04:59.
        Thread.sleep(1_200)
        waitFor { gold.text == "看剧04:59得100金币" }

        // Plays 20 s of looper time before pausing, which gives an upload whose time value is at
        // least 20.
        idle(20_000)
        screen.controller.pause()
        idle(1_600)
        // The upload's data parameter is a JSON array, and only its first entry is checked.
        val upload = JSONArray(waitForRequest("/task/read_time/upload")["data"]).getJSONObject(0)
        assertEquals(listOf("101", "shortplay", "play"), listOf(upload["bid"], upload["format"], upload["resType"]))
        assertTrue(upload.getLong("time") >= 20)

        screen.controller.resume()
        // Logging in as another user while playing resets the countdown label to its full 05:00.
        Account.getInstance().loadFromJson(JSONObject().put("name", "gold_user").put("uid", "7"))
        waitFor { gold.text == "看剧05:00得100金币" }
    }

    @Test
    fun aTickThatEndsTheGoldTaskJustBeforeAPauseStillShowsTheGold() {
        val screen = ShortPlayScreen(9001, 101)
        val gold = screen.views().filterIsInstance<SeriesRewardFloatingView>().single()
        waitFor { gold.text == "看剧05:00得100金币" }
        // A tick of 300 000 ms, the full five minutes, ends the task. The pause that follows must
        // not hide the claim label that the tick brought up.
        gold.onTick(300_000)
        screen.controller.pause()
        assertEquals("领取100金币", gold.text)
    }

    @Test
    fun aDragThatStaysOnThePageAJumpLandedOnKeepsThatEpisode() {
        val screen = ShortPlayScreen(9002, 102)
        val pager = screen.pageView.viewPager
        // Drags up by 80% of the pager height, which is far enough to move to the next page.
        pager.apply { beginFakeDrag(); fakeDragBy(-height * 0.8f); endFakeDrag() }
        idle(1_000)
        screen.swipeTo(3)
        // A 10-pixel drag does not leave page index 3, so the current order stays 4, the order of
        // the item that swipeTo(3) jumped to.
        pager.apply { beginFakeDrag(); fakeDragBy(-10f); endFakeDrag() }
        idle(1_000)
        assertEquals(4, ViewModelOf(screen).seriesInfo!!.currentOrder)
    }

    @Test
    fun aDeliveredPageReportsItsFirstPlayOnceAndItsExitThenGoesBackToTheMainTab() {
        // Play data asks for a return to main tab 2 with main_url opened there when the page
        // exits.
        val data = JSONObject().put("back_main", true).put("main_tab", 2).put("main_url", "http://main/tab").toString()
        val screen = ShortPlayScreen(9001, 101, from = "ad_campaign", playData = data)
        fun reports(event: String) = ShortPlayScreen.sent.filter { it.first == "/delivery/report" && it.second["event"] == event }.map { it.second }
        waitFor { reports("play_result").isNotEmpty() && reports("render_result").isNotEmpty() }
        val played = reports("play_result").single()
        assertEquals(listOf("ad_campaign", "true", "101", "101001"), listOf(played["from"], played["success"], played["drama_id"], played["episode_id"]))
        screen.swipeTo(1)
        idle(1_000)
        screen.activity.onBackPressedDispatcher.onBackPressed()
        waitFor { reports("exit").isNotEmpty() }
        // Both report lists were non-empty before the swipe, so a sum of two means exactly one
        // play_result and one render_result. The swipe and the exit added no second first-play
        // report.
        assertEquals(1, reports("play_result").size + reports("render_result").size - 1)
        assertTrue(screen.activity.isFinishing)
        // The main screen comes to the front and opens the url; a second jump while it is on top opens the new one.
        val jump = shadowOf(screen.activity).nextStartedActivity
        assertEquals(2, jump.getIntExtra("main_tab", 0))
        val main = Robolectric.buildActivity(ActivityMain::class.java, jump).setup()
        assertEquals("http://main/tab", shadowOf(main.get()).nextStartedActivity.dataString)
        // A new intent delivered to the main activity while it is on top must open its own
        // main_url, not the one from the first launch.
        main.newIntent(Intent(jump).putExtra("main_url", "http://main/other"))
        assertEquals("http://main/other", shadowOf(main.get()).nextStartedActivity.dataString)
    }

    @Test
    fun anEpisodeThatCannotStartIsReportedWithItsOwnIdsAndOrder() {
        val screen = ShortPlayScreen(9001, 101)
        // The first-frame event is tracked as soon as the screen has started playing, before any
        // swipe.
        assertTrue(SensorsDataAPI.sharedInstance().trackedEvents.any { it["event"] == "task_duanju_firstframeplay" })
        (screen.items[2] as EpisodeUnlockState).videoUrl = ""
        screen.swipeTo(2)
        val trace = ShadowLog.getLogsForTag("LogHub").map { it.msg }.last { "play_failure" in it }
        val log = JSONObject(trace.substringAfter("tech_trace "))
        // The failure trace is the JSON after the tech_trace prefix in the last LogHub line that
        // mentions play_failure. It names play 101, episode 101003, order 3, and the no-URL
        // message.
        assertEquals(listOf("101", "101003", "3", "没有播放地址"), listOf(log["duanju_id"], log["juji_id"], log["order"], log["message"]))
    }

    /**
     * ViewModelProvider on the fragment returns the ViewModel already in its store, so the tests
     * read the state the fragment itself uses.
     */
    private fun ViewModelOf(screen: ShortPlayScreen) =
        androidx.lifecycle.ViewModelProvider(screen.fragment)[ShortPlayDetailViewModel::class.java]
}
