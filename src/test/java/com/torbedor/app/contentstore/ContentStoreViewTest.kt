/*
 * Builds one ContentStoreView with three card binders for ShortPlayGroup and drives it through
 * submitItems, touches and scrolls. The chooser picks a binder by template: billboard_one_feed
 * gives 0, billboard_3_2 gives 1 and any other template gives 2. Each binder's hook adds a
 * RecordingEvents block to each BlockManager it gets, and seen joins their reports in the order
 * the blocks were made. Refresh and load requests go into calls, so each test compares the order
 * of requests with the state of the list, error view and footer.
 */
package com.torbedor.app.contentstore

import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dorvadex.xianRead.footer.LoadMoreFooter
import com.dorvadex.xianRead.model.ShortPlayGroup
import com.torbedor.app.contentstore.view.contentview.ContentStoreView
import com.torbedor.app.contentstore.view.delegate.single.SingleImplBinder
import com.torbedor.app.contentstore.view.delegate.single.SingleItemBlock
import com.torbedor.app.contentstore.view.delegate.threen.ThreeNCardImplBinder
import com.torbedor.app.contentstore.view.delegate.threen.ThreeNCardInnerItemBlock
import com.torbedor.app.contentstore.view.delegate.threen.ThreeNCardItemBlock
import com.torbedor.app.contentstore.view.delegate.threen.ThreeNImplBinder
import com.torbedor.app.contentstore.view.delegate.threen.ThreeNInnerItemBlock
import com.torbedor.ui.smartrefresh.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A store page: its list, refresh and load-more, and the three card templates with their events. */
@RunWith(RobolectricTestRunner::class)
class ContentStoreViewTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val events = ArrayList<RecordingEvents>()
    /**
     * The refresh layout gets a LoadMoreFooter through customerRefreshSetter, and the first test
     * reads that footer's no-more-data text.
     */
    private val page = ContentStoreView(activity, customerRefreshSetter = { it.setRefreshFooter(LoadMoreFooter(activity)) }).apply {
        val hook: (com.torbedor.app.view.block.BlockManager) -> Unit = { m -> m.addBlock(RecordingEvents().also { events.add(it) }) }
        registerDelegates(ShortPlayGroup::class.java, arrayOf(
            SingleImplBinder(hook) { SingleItemBlock() },
            ThreeNCardImplBinder(hook, { ThreeNCardItemBlock() }, { ThreeNCardInnerItemBlock() }),
            ThreeNImplBinder(hook) { ThreeNInnerItemBlock() },
        )) { _, item -> listOf("billboard_one_feed", "billboard_3_2").indexOf(item.template()).let { if (it < 0) 2 else it } }
        activity.setContentView(this, FrameLayout.LayoutParams(-1, -1))
    }
    /**
     * Declared above the init block: Kotlin runs property initializers and init blocks in source
     * order, and the listeners set there capture calls.
     */
    private val calls = ArrayList<String>()

    init {
        page.setRefreshListener { calls.add("refresh") }
        page.setLoadListener { calls.add("load") }
    }

    private fun seen() = events.flatMap { it.seen }

    @Test
    fun pullRefreshLoadMoreNoMoreDataAndErrorRetry() {
        page.submitItems(emptyList())
        // Child 1 is the error view; child 0 is the refresh layout.
        val error = page.getChildAt(1)
        assertEquals(View.VISIBLE, error.visibility)
        // A tap on the error view asks for a load, not a refresh.
        error.performClick()
        assertEquals(listOf("load"), calls)

        page.submitItems(List(12) { group("billboard_one_feed", it) })
        assertEquals(View.GONE, error.visibility)
        // A fixed size of 1080 by 1200 px gives the touches and scrolls below a laid-out area to
        // act on.
        layout(page, 1080, 1200)
        val refresh = page.getChildAt(0) as SmartRefreshLayout
        // a pull down past the header refreshes, only once until it is finished
        touch(refresh, MotionEvent.ACTION_DOWN, 500f, 100f)
        touch(refresh, MotionEvent.ACTION_MOVE, 500f, 200f)
        touch(refresh, MotionEvent.ACTION_MOVE, 500f, 900f)
        touch(refresh, MotionEvent.ACTION_UP, 500f, 900f)
        assertTrue(refresh.isRefreshing)
        // autoRefresh returns false while a refresh is running, so no second refresh starts.
        assertEquals(false, refresh.autoRefresh())
        // Submitting items ends the running refresh.
        page.submitItems(List(12) { group("billboard_one_feed", it) })
        assertEquals(false, refresh.isRefreshing)
        // scrolling to the end loads more; with no more data it does not
        page.recyclerView.scrollBy(0, 100000)
        // The error tap's load, the pull's refresh, then the load from scrolling to the end.
        assertEquals(listOf("load", "refresh", "load"), calls)
        page.setNoMoreData(true)
        // With no more data set, a longer list scrolled to its end asks for nothing, and the
        // footer shows its no-more-data text.
        page.submitItems(List(13) { group("billboard_one_feed", it) })
        page.recyclerView.scrollBy(0, 100000)
        assertEquals(3, calls.size)
        assertTrue("没有更多了" in texts(refresh))
    }

    @Test
    fun singleCardShowsItsDramaAndFollowsAndOpens() {
        page.submitItems(listOf(ShortPlayGroup("billboard_one_feed", "", listOf(play(1, "逆袭", hot = "12万热度")))))
        layout(page)
        val shown = texts(page.recyclerView)
        assertTrue(shown.containsAll(listOf("逆袭", "全1集", "12万热度", "简介1", "都市", "追剧")))
        val row = page.recyclerView.getChildAt(0)
        val follow = row.findViewById<View>(R.id.tv_collect) as android.widget.TextView
        // A tap on follow changes its text in place and hides tv_tag_like.
        follow.performClick()
        assertEquals("已追剧", follow.text.toString())
        assertEquals(View.GONE, row.findViewById<View>(R.id.tv_tag_like).visibility)
        // The tap goes to the cover's grandparent, and the recorded click names the play's title.
        row.findViewById<View>(R.id.iv_cover).let { (it.parent.parent as View).performClick() }
        assertEquals(listOf("click 逆袭"), seen())
    }

    @Test
    fun rankedCardNumbersItsCellsAndGridRowsKeepTheirOwnCells() {
        page.submitItems(listOf(group("billboard_3_2", 1, 2, 3, 4), group("billboard_3_N", 5, 6, 7), group("billboard_3_N", 8, 9)))
        layout(page, 1080, 4000)
        val rows = (0 until 3).map { page.recyclerView.findViewHolderForAdapterPosition(it)!!.itemView }
        // The ranked card shows each cell's number next to its play.
        assertTrue(texts(rows[0]).containsAll(listOf("榜billboard_3_2", "1", "剧1", "2", "3", "4", "剧4")))
        // a grid row bound earlier still binds its own cells when they are bound again
        val firstGrid = rows[1].findViewById<RecyclerView>(R.id.billboard_rv)
        // Rebinding the first grid's cells must bind that row's own plays 5 to 7 again, while the
        // other grid row keeps 8 and 9.
        firstGrid.adapter!!.notifyDataSetChanged()
        layout(page, 1080, 4000)
        assertEquals(listOf("剧5", "剧6", "剧7"), texts(firstGrid).filter { it.startsWith("剧") })
        assertEquals(listOf("剧8", "剧9"), texts(rows[2]).filter { it.startsWith("剧") })

        // A cell's click target is the first child of the grid's i-th item view.
        fun cell(grid: RecyclerView, i: Int) = (grid.getChildAt(i) as android.view.ViewGroup).getChildAt(0)
        cell(rows[0].findViewById(R.id.billboard_rv), 1).performClick()
        cell(firstGrid, 2).performClick()
        // Cell 1 of the ranked card is play 2, and cell 2 of the first grid is play 7; the clicks
        // are recorded in tap order.
        assertEquals(listOf("click 剧2", "click 剧7"), seen())
    }
}
