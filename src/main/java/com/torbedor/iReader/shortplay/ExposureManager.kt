/*
 * Reports each adapter position once, when at least exposureThreshold percent of its item view is
 * on screen, by calling onExpose with that position. A one-shot global layout listener waits for
 * the first layout that has children, sizes the exposed flags from the adapter and runs the first
 * check. After that, scroll callbacks re-run checkExposure while the user drags and again when
 * scrolling goes idle. The exposed array is the shared state: checkExposure grows it, and
 * resetExposed clears it so that positions can be reported again.
 */
package com.torbedor.iReader.shortplay

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.iReader.tools.LOG

class ExposureManager(
    var recyclerView: RecyclerView?,
    val onExpose: ((Int) -> Unit)
) : RecyclerView.OnScrollListener() {


    companion object {
        const val TAG = "ExposureManager"
    }

    // 是否被曝光
    var exposed = booleanArrayOf()

    var exposureThreshold: Int = 50

    /**
     * Only the DRAGGING state sets this, so onScrolled checks during finger drags but not during
     * fling settling; the move to the idle state then runs a final check.
     */
    private var isScrolling = false
    private val visibleRect = Rect()
    private var adapter:RecyclerView.Adapter<*>? = null
    init {
        recyclerView?.addOnScrollListener(this)

        recyclerView?.viewTreeObserver?.apply {
            addOnGlobalLayoutListener(object :ViewTreeObserver.OnGlobalLayoutListener{
                override fun onGlobalLayout() {
                    // Returns without removing itself while the list has no children, so setup
                    // waits for the first layout that actually contains items.
                    if (recyclerView?.childCount == 0)
                        return

                    recyclerView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    adapter = recyclerView?.adapter
                    LOG.E(TAG,"recyclerView 初始化完成，count : ${adapter?.itemCount}")
                    // Sized here. checkExposure grows it when the adapter gains items.
                    exposed = BooleanArray(adapter?.itemCount ?: 0)
                    checkExposure() // 初始曝光
                }

            })
        }

    }

    private fun isExposed(view: View?): Boolean {
        view ?: return false
        // 判断View是否已曝光
        val isVisible = view.getLocalVisibleRect(visibleRect)
        if (isVisible) {
            val viewHeight = view.height
            val viewWidth = view.width
            val visibleTop = visibleRect.top
            val visibleBottom = visibleRect.bottom
            val visibleLeft = visibleRect.left
            val visibleRight = visibleRect.right

            // Only the first clipped edge, in this order, is measured. For example, width 400 with
            // visibleRect.left 100 gives (400-100)/400 = 0.75, which is 75 percent and passes the
            // default threshold of 50.
            val percentage = when {
                // 左侧被遮挡：从右到左可见
                visibleLeft != 0 -> (viewWidth - visibleLeft).toDouble() / viewWidth
                // 右侧被遮挡：从左到右可见
                visibleRight != viewWidth -> visibleRight.toDouble() / viewWidth
                // 顶部被遮挡：从下到上可见
                visibleTop != 0 -> (viewHeight - visibleTop).toDouble() / viewHeight
                // 底部被遮挡：从上到下可见
                visibleBottom != viewHeight -> visibleBottom.toDouble() / viewHeight
                // 没有遮挡：完全可见
                else -> 1.0
            }

            return percentage * 100 >= exposureThreshold // 可视比例达到阈值时视为曝光
        }
        return false
    }

    private fun getVisibleRange(layoutManager: RecyclerView.LayoutManager): Pair<Int, Int> {
        // Any other layout manager yields the range -1..-1, whose single index the bounds check in
        // checkExposure skips, so nothing is reported.
        return when (layoutManager) {
            is LinearLayoutManager -> {
                val first = layoutManager.findFirstVisibleItemPosition()
                val last = layoutManager.findLastVisibleItemPosition()
                first to last
            }
            else -> -1 to -1
        }
    }

     fun checkExposure() {
        val lm = recyclerView?.layoutManager ?: return
         val (first,last) = getVisibleRange(lm)
         LOG.E(TAG,"first : $first + last : $last")
         val count = adapter?.itemCount ?: 0
         // copyOf pads the new slots with false, so flags for already reported positions survive
         // and newly added items can still be reported.
         if (count > exposed.size) exposed = exposed.copyOf(count)


        for (i in first..last) {
            // Skips negative indices such as NO_POSITION, indices beyond the flag array, and
            // positions that were already reported.
            if (i < 0 || i>= exposed.size || exposed[i]) continue

            val view = lm.findViewByPosition(i)

            // 判断View是否已曝光
            if (isExposed(view)) {
                exposed[i] = true
                onExpose(i)
            }
        }
    }

    fun resetExposed() {
        exposed.fill(false)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        isScrolling = newState == RecyclerView.SCROLL_STATE_DRAGGING
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            checkExposure()
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (isScrolling) {
            checkExposure()
        }
    }
}
