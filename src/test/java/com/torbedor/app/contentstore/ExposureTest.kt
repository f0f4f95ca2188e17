/*
 * Measures item exposure on a 400 by 800 dp mdpi screen, where 1 dp is 1 px, so the list is 800 px
 * tall and each row is 300 px. Rows feeds the outer list and puts a nested RecyclerView with id
 * billboard_rv at row 1, either a 3-column grid or a horizontal list; Cells gives it three 300 px
 * cells. ReportAssist reports row and cell positions as they cross half visibility, with -1 as the
 * inner position for plain rows. ExposureManager reports each outer position once until
 * resetExposed.
 */
package com.torbedor.app.contentstore

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.app.contentstore.utils.ReportAssist
import com.torbedor.iReader.shortplay.ExposureManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Item exposure at half visibility: ReportAssist with nested grids, ExposureManager once a position. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp-mdpi")
class ExposureTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /** Rows of 300 px in an 800 px list; row 1 is a grid (billboard_rv) of 3 cells, or a sideways list of 3 full-width cells. */
    private inner class Rows(val count: Int, val sideways: Boolean = false) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = count
        // Only position 1 uses the nested list type; every other row is a TextView.
        override fun getItemViewType(position: Int) = if (position == 1) 1 else 0
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = if (viewType == 1) RecyclerView(activity).apply {
                id = R.id.billboard_rv
                layoutManager = if (sideways) LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false) else GridLayoutManager(activity, 3)
                adapter = Cells()
            } else TextView(activity)
            // -1 is MATCH_PARENT, so a row spans the list's width and is 300 px tall.
            view.layoutParams = RecyclerView.LayoutParams(-1, 300)
            return object : RecyclerView.ViewHolder(view) {}
        }
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
    }

    private inner class Cells : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = 3
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(View(activity).apply { layoutParams = RecyclerView.LayoutParams(-1, 300) }) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
    }

    private fun list(count: Int, sideways: Boolean = false) = RecyclerView(activity).apply {
        layoutManager = LinearLayoutManager(activity)
        adapter = Rows(count, sideways)
        activity.setContentView(this, FrameLayout.LayoutParams(-1, -1))
    }

    private fun idle() = shadowOf(android.os.Looper.getMainLooper()).idle()

    @Test
    fun reportAssistReportsRowsAndNestedCellsOnceUntilPaused() {
        // Ten rows of 300 px make 3000 px, far more than the 800 px screen, so the list can
        // scroll.
        val rv = list(10)
        // Idling runs the first layout before ReportAssist looks at the list.
        idle()
        val shown = ArrayList<String>()
        val assist = ReportAssist(rv, object : ReportAssist.ReportListener {
            override fun onItemExposureChanged(itemView: View, position: Int, innerPosition: Int, isVisible: Boolean) {
                if (isVisible) shown.add("$position/$innerPosition")
            }
        })
        assist.onResume()
        // rows 0 and 1 fully shown (row 1's cells through its grid), row 2 (200 of 300 px) past half
        assertEquals(listOf("0/-1", "1/0", "1/1", "1/2", "2/-1"), shown)
        rv.scrollBy(0, 50)
        // After 50 px row 2 is still visible and already reported, and row 3 shows only 150 px,
        // not more than half, so nothing is added.
        assertEquals(5, shown.size)
        // At 600 px the view spans 600 to 1400: rows 2 and 3 show in full, and row 4 (1200 to
        // 1500) shows 200 px, so rows 3 and 4 are newly reported.
        rv.scrollBy(0, 550)
        assertEquals(listOf("3/-1", "4/-1"), shown.drop(5))
        assist.onPause()
        assist.onResume()
        // Pausing forgets what was reported, so resuming reports the visible rows 2, 3 and 4
        // again; drop(7) skips the five first reports and the two from scrolling.
        assertEquals(listOf("2/-1", "3/-1", "4/-1"), shown.drop(7))
    }

    @Test
    fun aNestedListIsWatchedOnceAndStaysWhereItWasWhileTheOuterListScrolls() {
        val rv = list(10, sideways = true)
        idle()
        val hidden = ArrayList<String>()
        val assist = ReportAssist(rv, object : ReportAssist.ReportListener {
            override fun onItemExposureChanged(itemView: View, position: Int, innerPosition: Int, isVisible: Boolean) {
                if (!isVisible) hidden.add("$position/$innerPosition")
            }
        })
        assist.onResume()
        val nested = rv.getChildAt(1) as RecyclerView
        // Small outer scrolls must not watch the nested list a second time or move it, so its
        // horizontal offset stays 0.
        repeat(3) { rv.scrollBy(0, 10) }
        assertEquals(0, nested.computeHorizontalScrollOffset())
        // cell 0 now shows 100 of its 400 px: reported hidden once
        nested.scrollBy(300, 0)
        assertEquals(listOf("1/0"), hidden)
    }

    @Test
    fun exposureManagerReportsEachPositionOnceAtTheThreshold() {
        val rv = list(10)
        val exposed = ArrayList<Int>()
        // The callback gets the adapter position of each row that is exposed.
        val manager = ExposureManager(rv) { exposed.add(it) }
        idle()
        // At first layout rows 0 and 1 show in full and row 2 shows 200 of 300 px, so all three
        // are reported.
        assertEquals(listOf(0, 1, 2), exposed)
        manager.onScrollStateChanged(rv, RecyclerView.SCROLL_STATE_DRAGGING)
        // Scrolling 600 px adds rows 3 and 4, since row 4 shows 200 px, past the threshold.
        rv.scrollBy(0, 600)
        assertEquals(listOf(0, 1, 2, 3, 4), exposed)
        rv.scrollBy(0, -600)
        // Rows 0 to 2 are visible again after scrolling back, but each position was already
        // reported, so the idle check adds nothing.
        manager.onScrollStateChanged(rv, RecyclerView.SCROLL_STATE_IDLE)
        assertEquals(5, exposed.size)
        // resetExposed clears the reported positions, so the next check reports the visible rows
        // 0, 1 and 2 again.
        manager.resetExposed()
        manager.checkExposure()
        assertEquals(listOf(0, 1, 2), exposed.drop(5))
    }
}
