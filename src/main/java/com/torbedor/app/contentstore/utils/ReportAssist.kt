/*
 * Watches a RecyclerView and tells a ReportListener when an item becomes visible enough to count
 * as exposed, or drops below that. onResume reports right away and attaches scroll and
 * global-layout listeners, so every scroll or layout runs reportVisibleItems again. An item
 * holding a nested RecyclerView with id billboard_rv gets its own scroll listener, and its
 * children are reported together with the parent's position. Two sets make sure each item is
 * reported as shown only once, until onPause clears them and stops reporting.
 */
package com.torbedor.app.contentstore.utils

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.app.contentstore.R
import com.torbedor.utils.LOG

/**
 * title is used only in log lines.
 */
class ReportAssist(
    private val recyclerView: RecyclerView,
    private val reportListener: ReportListener,
    private val title: String = "曝光埋点",
    private val threshold: Float = 0.5f
) {
    companion object {
        const val TAG = "ReportAssist"
    }
    /**
     * Both flags start as null, so reporting runs even before onResume or onPause is called. Only
     * paused is read.
     */
    private var resumed: Boolean? = null
    private var paused: Boolean? = null
    private val visibleRect = Rect()
    /**
     * exposedPositions holds top-level adapter positions already reported as shown. exposedKeys
     * holds "outer--inner" strings for nested children, e.g. "3--0" for child 0 inside outer item
     * 3.
     */
    private val exposedPositions = LinkedHashSet<Int>()
    private val exposedKeys = linkedSetOf<String>()

    interface ReportListener {
        fun onItemExposureChanged(itemView: View, position: Int,innerPosition: Int, isVisible: Boolean)
    }

    /**
     * The constructor always receives the same nested list twice: as the recyclerView argument and
     * later as the view in the detach callback.
     */
    class AttachStateListener(
        private val scrollListener: RecyclerView.OnScrollListener,
        private val recyclerView: RecyclerView
    ) :
        View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(view: View?) {

        }

        /**
         * When the nested list leaves the window, this removes its scroll listener and this
         * listener, and clears the tag. The next bindNestedRecyclerView then registers everything
         * again.
         */
        override fun onViewDetachedFromWindow(view: View?) {
            LOG.log( TAG,"onItemLevelVisibilityStatusChange: onViewDetachedFromWindow - ")
            if (view !is RecyclerView) {
                return
            }
            view.removeOnScrollListener(scrollListener)
            recyclerView.removeOnAttachStateChangeListener(this)
            view.setTag(R.id.billboard_rv, null)
        }
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            recyclerView.reportVisibleItems(false,-1)
        }
    }

    /**
     * Runs reporting again after each global layout, which catches items that change without any
     * scrolling.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        recyclerView.reportVisibleItems(false,-1)
    }

    /**
     * Fills rect with the view's visible part and returns visible area divided by full area. For
     * example, 100×120 shown of a 100×200 view gives 0.6. It returns 0 when the view is detached,
     * not VISIBLE, or fully clipped.
     */
    private fun computeVisibleRatio(view: View, rect: Rect): Float {
        val visibleHeight = view.getLocalVisibleRect(rect)
        return if (ViewCompat.isAttachedToWindow(view) && view.visibility == View.VISIBLE && visibleHeight) {
            rect.width() * rect.height().toFloat() / (view.width * view.height)
        } else {
            0f
        }
    }

    /**
     * 监听RecyclerView中的RecyclerView可见状态曝光
     */
    private fun bindNestedRecyclerView(view: RecyclerView,innerPosition: Int) {
        LOG.log(TAG ,"onItemLevelVisibilityStatusChange")
        // 会触发一次回调，从而把本身就在屏幕上的条目曝光了
        view.reportVisibleItems(true,innerPosition)
        // Already watched since it was attached: its own scroll listener reports it from here on.
        if (view.getTag(R.id.billboard_rv) != null) return

        val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 监听RecyclerView的可见状态变化
                view.reportVisibleItems(true,innerPosition)
            }
        }
        view.addOnScrollListener(scrollListener)
        // 移除监听(当前view解绑时)
        view.addOnAttachStateChangeListener(AttachStateListener(scrollListener, view))
        // The tag holds the listener and marks this list as watched.
        view.setTag(R.id.billboard_rv, scrollListener)

        // 模拟滑动
        scrollListener.onScrolled(view, 0, 0)
    }

    private fun bindRecyclerView(view: RecyclerView) {
        // 在绑定视图时 会触发一次回调，从而把本身就在屏幕上的条目曝光了
        view.reportVisibleItems(false,-1)
        view.addOnScrollListener(scrollListener)
        view.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    private fun unbindRecyclerView(view: RecyclerView) {
        val observer = view.viewTreeObserver
        observer?.removeOnGlobalLayoutListener(layoutListener)
        // Clearing both sets means every item still on screen is reported as shown again after
        // onResume.
        exposedPositions.clear()
        exposedKeys.clear()
        view.removeOnScrollListener(scrollListener)
    }

    /**
     *  outerPosition : recyclerview外部的position  大部分场景都是用这个处理
     *  innerPosition : recyclerview内部的position  当想要上报传递到下一级使用 ,会有用到
     *  reportVisibleItems (当前View, 当前View是子RecyclerView,当前View外部的pos(子RecyclerView都是同一个外部View,所以需要)
     */
    fun RecyclerView.reportVisibleItems(isChild:Boolean,outerPosition:Int) {
        // While paused, the outer and nested listeners still fire but stop here. Nested scroll
        // listeners stay attached through a pause.
        if (paused == true) return
        val count = childCount
        for (i in 0 until count) {
            val item = getChildAt(i)
            val innerPosition = getChildAdapterPosition(item)
            // Children without an adapter position are skipped.
            if (innerPosition == RecyclerView.NO_POSITION) {
                continue
            }

            // isVisible and visibleArea describe the item itself. For top-level items the next
            // step overwrites visibleRect with the RecyclerView's own rect, so percentage is the
            // list's visible share there, while nested children use their own share.
            val isVisible = item.getLocalVisibleRect(visibleRect)
            val visibleArea = visibleRect.height() * visibleRect.width()
            val itemArea = item.width * item.height

            // 获取可见区域的比例
            var percentage = 0f
            if(isChild){
                percentage = computeVisibleRatio(item, visibleRect)
            }else{
                percentage = computeVisibleRatio(this, visibleRect)
            }

            // All three checks must pass. With threshold 0.5, a 100×200 item (20000) showing
            // 100×120 (12000) meets 12000 ≥ 10000, and a ratio of 0.6 > 0.5 also passes.
            if (percentage > threshold && isVisible && visibleArea >= itemArea * threshold) {
                if(isChild){
                    // add returns false for a key already present, so each nested child is
                    // reported as shown only once until unbindRecyclerView clears the set.
                    if(exposedKeys.add("${outerPosition}--${innerPosition}")){
                        reportListener.onItemExposureChanged(item, outerPosition,innerPosition, true)
                    }
                }else{
                    // 确定是不是存在子控件 (可以写成rv 如果是其他的写过滤方法,这一步相当于ViewType)
                    ((item.findViewById<View?>(R.id.billboard_rv) as? RecyclerView)?.takeIf { outerPosition != 1 }?.let {
                        // 这一层是当前view 是child  是子控件带rv 外部是第一层  再往里面走一层  outerPosition 是当前条目的innerPosition
                        bindNestedRecyclerView(it,innerPosition)
                    } ?: run {
                        if (exposedPositions.add(innerPosition)) {
                            reportListener.onItemExposureChanged(item, innerPosition,-1, true)
                        }
                    })
                }
            } else {
                if(isChild){
                    // Keys are never removed here, so a child shown earlier that stays hidden is
                    // reported false on every pass.
                    if(exposedKeys.contains("${outerPosition}--${innerPosition}")){
                        reportListener.onItemExposureChanged(item, outerPosition,innerPosition, false)
                    }
                }else{
                    // 确定是不是存在子控件
                    (item.findViewById<View?>(R.id.billboard_rv) as? RecyclerView)?.let {
                        if (outerPosition != 1){
                            bindNestedRecyclerView(it,innerPosition)
                        }
                    }
                    // Positions stay in the set, so a previously shown item that stays hidden is
                    // reported false on every pass.
                    if (exposedPositions.contains(innerPosition)) {
                        reportListener.onItemExposureChanged(item, innerPosition,-1, false)
                    }
                }
            }
        }
    }


    /**
     * Stops reporting, detaches the outer listeners and forgets all exposures.
     */
    fun onPause() {
        LOG.log(TAG, "onPause : title：$title")
        resumed = false
        paused = true
        unbindRecyclerView(recyclerView)
    }

    /**
     * Allows reporting again, attaches the listeners again and reports the items currently
     * visible.
     */
    fun onResume() {
        LOG.log(TAG, "onResume : title：$title")
        resumed = true
        paused = false
        bindRecyclerView(recyclerView)
    }
}
