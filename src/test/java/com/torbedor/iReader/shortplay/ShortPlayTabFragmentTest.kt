/*
 * Launches the main activity against the local app server with a paused main looper and checks the
 * short-drama tab. It covers the channel titles and first cards, cursor paging in a channel's
 * list, follow and unfollow through the server, the player opened by tapping a card, and follow
 * state kept across a detach and attach of the tab. A second class calls the view model directly,
 * checking that one-feed sections are split per drama and that a load replaced by a later one
 * posts nothing. Every wait steps the paused main looper and sleeps between steps, so results that
 * arrive later still get posted.
 */
package com.torbedor.iReader.shortplay

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import appserver.AppServer
import com.torbedor.app.contentstore.R
import com.torbedor.iReader.app.ui.ActivityMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import java.time.Duration

/** The launcher's short-drama tab against the server stand-in: channels, cards, paging, tap and follow. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ShortPlayTabFragmentTest {

    /**
     * Each test starts the local server before the activity asks it for channels.
     */
    @Before
    fun server() = AppServer.start()

    /**
     * 200 rounds of 50 ms looper time plus a 20 ms real sleep give 10 seconds of looper time, and
     * at least 4 seconds of real time, before the named wait fails.
     */
    private fun waitFor(what: String, check: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (check()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * Collects the text of every TextView under a view in depth-first child order; the
     * channel-title check relies on that order.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * ViewPager2 keeps its pages in an inner RecyclerView at child 0. This finds the page's holder
     * by position and returns the first RecyclerView in its item view, or null while the page is
     * not bound.
     */
    private fun list(pager: ViewPager2, page: Int): RecyclerView? {
        val pages = pager.getChildAt(0) as RecyclerView
        val holder = pages.findViewHolderForAdapterPosition(page) ?: return null
        fun find(v: View): RecyclerView? = v as? RecyclerView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(holder.itemView)
    }

    @Test
    fun launcherShowsTheChannelsAndTheFirstChannelsCards() {
        val activity = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        val root = activity.findViewById<View>(com.dorvadex.xianRead.R.id.main_container)
        // The first channel's cards include this title once they have loaded.
        waitFor("the recommend cards") { "逆袭人生" in texts(root) }
        val shown = texts(root)
        // The three channel titles come first in the tree, ahead of any card text.
        assertEquals(listOf("推荐", "榜单", "新剧"), shown.take(3))
        // billboard_one_feed: one card per drama of the section
        assertTrue(shown.containsAll(listOf("重生之归来", "全35集", "更新至62集", "125.3万热度", "8.6万点赞", "都市 · 逆袭")))
    }

    @Test
    fun channelPagesLoadByCursorUntilTheServerHasNoMore() {
        val activity = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        val pager = activity.findViewById<ViewPager2>(R.id.viewpager)
        // Three items in the pager adapter mean the channel list has arrived.
        waitFor("the channels") { pager.adapter?.itemCount == 3 }
        // ranking lists 3 sections, 2 a page; tapping its tab loads page 1
        (activity.findViewById<ViewGroup>(R.id.tab).let { tabTitles(it) })[1].performClick()
        // The second channel's list is read through list() once it holds two items.
        waitFor("ranking page 1") { (list(pager, 1)?.adapter?.itemCount ?: 0) == 2 }
        val rv = list(pager, 1)!!
        // The list is given a size and a layout, 1080 by 600, before scrollBy can move it to its
        // end.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 600)
        // Scrolling past the end asks for the next cursor page and brings the count to 3. A second
        // scroll finds no more and shows the end footer text, with the count still 3.
        rv.scrollBy(0, 100000)
        waitFor("ranking page 2") { rv.adapter?.itemCount == 3 }
        rv.scrollBy(0, 100000)
        waitFor("the end") { texts(activity.findViewById(R.id.viewpager)).contains("没有更多了") }
        assertEquals(3, rv.adapter!!.itemCount)
    }

    /**
     * Collects the TextViews under the tab strip depth first, so index 1 is the second channel's
     * tab.
     */
    private fun tabTitles(group: ViewGroup): List<View> =
        (0 until group.childCount).flatMap { i ->
            val child = group.getChildAt(i)
            if (child is TextView) listOf(child) else if (child is ViewGroup) tabTitles(child) else emptyList()
        }

    @Test
    fun tapOpensThePlayerAndFollowFollowsOnTheServer() {
        val activity = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        val root = activity.findViewById<View>(com.dorvadex.xianRead.R.id.main_container)
        waitFor("the cards") { "逆袭人生" in texts(root) }
        // firstWithId returns only a shown view, so this is the follow button of the first visible
        // card.
        val follow = firstWithId(root, R.id.tv_collect) as TextView
        assertEquals("追剧", follow.text.toString())
        follow.performClick()
        // The label changes only after the server answers, so each toggle is polled.
        waitFor("the server's follow") { follow.text.toString() == "已追剧" }
        follow.performClick()
        waitFor("the server's unfollow") { follow.text.toString() == "追剧" }

        (follow.parent.parent as View).performClick()
        // The tap on the card, the follow button's grandparent, starts the player named by
        // ShortPlayEventBlock with drama id 101.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ShortPlayEventBlock.PLAYER, started.component!!.className)
        assertEquals(101, started.getIntExtra(ShortPlayEventBlock.EXTRA_SHORT_PLAY_ID, 0))
    }

    @Test
    fun followKeepsItsStateAndStillAnswersAfterTheTabViewIsRebuilt() {
        val activity = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        val root = activity.findViewById<View>(com.dorvadex.xianRead.R.id.main_container)
        waitFor("the cards") { "逆袭人生" in texts(root) }
        (firstWithId(root, R.id.tv_collect) as TextView).performClick()
        waitFor("the server's follow") { (firstWithId(root, R.id.tv_collect) as TextView).text.toString() == "已追剧" }

        // Detaching and attaching the tab fragment rebuilds its view. The new follow button must
        // still show the followed state and still reach the server.
        val fm = activity.supportFragmentManager
        val tab = fm.findFragmentById(com.dorvadex.xianRead.R.id.main_container)!!
        fm.beginTransaction().detach(tab).commitNow()
        fm.beginTransaction().attach(tab).commitNow()
        waitFor("the rebuilt cards") { "逆袭人生" in texts(root) }
        val follow = firstWithId(root, R.id.tv_collect) as TextView
        assertEquals("已追剧", follow.text.toString())
        follow.performClick()
        waitFor("the server's unfollow") { follow.text.toString() == "追剧" }
    }

    /**
     * Depth-first search for the first view with this id that is shown, skipping hidden ones.
     */
    private fun firstWithId(view: View, id: Int): View? =
        if (view.id == id && view.isShown) view else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { firstWithId(g.getChildAt(it), id) } }
}

/** ShortPlayTabViewModel's page parsing and superseded loads, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ShortPlayTabViewModelTest {

    @Test
    fun oneFeedSectionsSplitPerDramaAndASupersededLoadStaysSilent() {
        // This class has no before hook, so the server is started here.
        AppServer.start()
        val viewModel = ShortPlayTabViewModel()
        val posts = mutableListOf<List<com.dorvadex.xianRead.model.Section>?>()
        viewModel.pagesLiveData.observeForever { posts.add(it) }
        // Two loads back to back, new and then recommend; only the second is expected to post.
        viewModel.loadPageData("new", "nav_shatplay_zy4248", "", 1)
        viewModel.loadPageData("recommend", "nav_shatplay_zy4248", "", 1)
        // Polls until anything is posted, then idles another 500 ms so that a late post from the
        // first load would still be caught.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (posts.isNotEmpty()) break
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // A single post shows that the replaced load stayed silent.
        assertEquals(1, posts.size)
        // r1 (two dramas) becomes two one-drama sections with its id, then r2 and r3
        assertEquals(listOf("r1", "r1", "r2", "r3"), posts[0]!!.map { it.id })
        // The two split sections each hold a single drama, 101 and 102.
        assertEquals(listOf(101, 102), posts[0]!!.take(2).map { it.dramas.single().id })
        // The recommend page keeps cursor 3 for its next request and reports that more pages
        // exist.
        assertTrue(viewModel.hasMore)
        assertEquals(3L, viewModel.pageStates["recommend"]!!.currentCursor)
    }
}
