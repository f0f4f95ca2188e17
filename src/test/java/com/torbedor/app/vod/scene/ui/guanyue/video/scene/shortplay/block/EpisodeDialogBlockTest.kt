/*
 * Tests the episode chooser opened from the page menu: its title and its page tabs of 30 episodes
 * each, and the highlighting of the current episode. It also covers the toast for a removed
 * episode, playing a tapped episode and closing the chooser, and the chooser surviving activity
 * recreation. The last checks are that holder reuse clears the removed icon and that the last
 * page's episodes load only when it is shown.
 */
package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.block

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.torbedor.analytics.SensorsDataAPI
import com.torbedor.app.vod.scene.R
import com.torbedor.app.vod.scene.ui.guanyue.ShortPlayScreen
import com.torbedor.app.vod.scene.ui.guanyue.ShortPlayScreen.Companion.idle
import com.torbedor.app.vod.scene.ui.guanyue.ShortPlayScreen.Companion.waitFor
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.episode.ChooseEpisodeFragment
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.episode.ChooseHolder
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.episode.ItemAdapter
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.episode.ItemFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EpisodeDialogBlockTest {

    /**
     * Posts the menu click and returns the chooser fragment, failing if no chooser or more than
     * one was added.
     */
    private fun ShortPlayScreen.openChooser(): ChooseEpisodeFragment {
        click("menu_click")
        return activity.supportFragmentManager.fragments.filterIsInstance<ChooseEpisodeFragment>().single()
    }

    /**
     * Finds the grid of the given 0-based page among the chooser's child item fragments.
     */
    private fun ChooseEpisodeFragment.grid(page: Int): RecyclerView =
        childFragmentManager.fragments.filterIsInstance<ItemFragment>().first { it.page == page }.recyclerView!!

    /**
     * Finds the laid-out cell whose order label shows the episode number; only attached children
     * are searched, so the cell must be on screen.
     */
    private fun RecyclerView.cell(order: Int): View = (0 until childCount).map { getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.order).text == order.toString() }

    @Test
    fun chooserShowsPagesOf30AndATapPlaysThatEpisode() {
        val screen = ShortPlayScreen(9001, 101, episodeOrder = 2)
        val chooser = screen.openChooser()
        val view = chooser.requireView()
        assertEquals("选集 · 共80集", view.findViewById<TextView>(R.id.tv_choose_title).text)
        val tabs = view.findViewById<android.view.ViewGroup>(R.id.ll_choose_pages)
        // 80 episodes at 30 per page give three tabs, and the last one holds 61 to 80.
        assertEquals(listOf("1-30", "31-60", "61-80"), (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text })

        // Both the adapter count and the laid-out child count must reach 30 before cells can be
        // looked up.
        waitFor { chooser.grid(0).adapter?.itemCount == 30 && chooser.grid(0).childCount == 30 }
        assertTrue(chooser.grid(0).cell(2).isSelected)
        chooser.grid(0).cell(7).performClick()
        // Episode 7 of drama 101 is a removed one, so tapping it only shows a toast.
        assertEquals("下架剧集暂时无法观看", ShadowToast.getTextOfLatestToast())
        // Waits 450 ms of real time before the second tap, without advancing the looper.
        Thread.sleep(450)
        chooser.grid(0).cell(25).performClick()
        idle(100)
        assertEquals(25, screen.episode.episodeOrder)
        // A tap on a playable episode switches the page to it and dismisses the chooser.
        assertFalse(chooser.isAdded)
        val report = SensorsDataAPI.sharedInstance().trackedEvents.last { it["event"] == "click_window" }
        assertEquals("第25集", report.getJSONObject("properties")["content"])
    }

    @Test
    fun anOpenChooserOutlivesTheActivityBeingRecreated() {
        val screen = ShortPlayScreen(9001, 101, episodeOrder = 2)
        val chooser = screen.openChooser()
        waitFor { chooser.grid(0).childCount == 30 }
        screen.controller.recreate()
        assertTrue(screen.activity.supportFragmentManager.fragments.any { it is ChooseEpisodeFragment })
    }

    @Test
    fun aCellOfARemovedEpisodeReusedForAnOrdinaryOneNoLongerShowsItRemoved() {
        val screen = ShortPlayScreen(9001, 101, episodeOrder = 2)
        val chooser = screen.openChooser()
        waitFor { chooser.grid(0).childCount == 30 }
        // Cell 7 belongs to the removed episode, so its holder shows the removed icon.
        val holder = chooser.grid(0).getChildViewHolder(chooser.grid(0).cell(7)) as ChooseHolder
        assertEquals(View.VISIBLE, holder.removedIcon.visibility)
        (chooser.grid(0).adapter as ItemAdapter).bindViewHolder(holder, 24)
        assertEquals(View.GONE, holder.removedIcon.visibility)
    }

    @Test
    fun theLastPageHoldsTheRestAndLoadsThemOnlyWhenShown() {
        val screen = ShortPlayScreen(9001, 101)
        val chooser = screen.openChooser()
        // Opening at episode 1 loads fewer than 30 items into the pager.
        assertTrue(screen.items.size < 30)
        // Showing the third tab loads its 20 episodes into the grid, after which the pager holds
        // 79 items.
        chooser.requireView().findViewById<ViewPager2>(R.id.vp_choose_episodes).currentItem = 2
        waitFor { chooser.childFragmentManager.fragments.any { it is ItemFragment && it.page == 2 && it.recyclerView?.adapter?.itemCount == 20 } }
        assertEquals(79, screen.items.size)
    }
}
