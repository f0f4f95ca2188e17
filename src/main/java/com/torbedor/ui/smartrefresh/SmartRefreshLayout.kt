/*
 * The content, header and footer are all children of this layout. The header is laid out above the
 * top edge and the footer below the bottom, and one offset translates every child together, so
 * pulling reveals the header or footer. onInterceptTouchEvent takes over a vertical drag past the
 * touch slop once the content can scroll no further that way. onTouchEvent then moves the offset
 * and picks a state, and on release starts a refresh or load, or goes back to rest. moveTo is the
 * single place that changes offset and state and notifies the header and footer.
 */
package com.torbedor.ui.smartrefresh

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorvadex.xianRead.listener.LoadListener
import com.dorvadex.xianRead.listener.RefreshListener

/**
 * Pull-to-refresh and load-more around one content view (the first child added that is not the header or footer).
 * Pulling down past the header's height and letting go refreshes; pulling up past the footer's height, or scrolling a
 * RecyclerView content to its end, loads more. Refresh and load-more stay on until [finishRefresh] / [finishLoadMore];
 * after [setNoMoreData] (true) no load-more starts and the footer says so.
 */
class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs) {

    /**
     * Every child gets these params, and checkLayoutParams accepts only this type.
     */
    class LayoutParams(width: Int, height: Int) : MarginLayoutParams(width, height)

    private companion object {
        const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
        const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    private var header: RefreshHeader? = null
    private var footer: RefreshFooter? = null
    private var content: View? = null
    private var refreshListener: RefreshListener? = null
    private var loadListener: LoadListener? = null
    private var enableRefresh = true
    private var enableLoadMore = false
    private var noMoreData = false
    /**
     * The header always sees this state. The footer sees NoMoreData in place of None while
     * noMoreData is set.
     */
    private var state = RefreshState.None
    /** How far the content is moved: down (> 0) while pulled or refreshing, up (< 0) while pulled up or loading. */
    private var offset = 0f
    /**
     * Recorded on ACTION_DOWN in both touch methods, because the layout may not get onTouchEvent
     * until it intercepts.
     */
    private var downY = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    val isRefreshing: Boolean
        get() = state == RefreshState.Refreshing

    val isLoading: Boolean
        get() = state == RefreshState.Loading

    private val autoLoader = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // dy > 0 means scrolling toward the end, and canScrollVertically(1) false means the
            // end is reached. startLoadMore applies its own guards.
            if (dy > 0 && !recyclerView.canScrollVertically(1)) startLoadMore()
        }
    }

    fun setEnableRefresh(enabled: Boolean) {
        enableRefresh = enabled
    }

    fun setEnableLoadMore(enabled: Boolean) {
        enableLoadMore = enabled
    }

    fun setRefreshHeader(header: RefreshHeader): SmartRefreshLayout {
        // An earlier header is removed so that only one is ever laid out above the content.
        this.header?.let { removeView(it) }
        this.header = header
        // Calling super.addView skips the overridden addView, so a header is never taken as the
        // content.
        super.addView(header, -1, LayoutParams(MATCH, WRAP))
        // A new header is told the current state at once rather than waiting for the next change.
        header.onStateChanged(state)
        return this
    }

    fun setRefreshFooter(footer: RefreshFooter): SmartRefreshLayout {
        this.footer?.let { removeView(it) }
        this.footer = footer
        super.addView(footer, -1, LayoutParams(MATCH, WRAP))
        // A footer set while noMoreData is on shows NoMoreData at once.
        footer.onStateChanged(if (noMoreData) RefreshState.NoMoreData else state)
        return this
    }

    fun setOnRefreshListener(listener: RefreshListener?) {
        refreshListener = listener
    }

    fun setOnLoadMoreListener(listener: LoadListener?) {
        loadListener = listener
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        if (content == null) {
            // Only the first other child becomes the content. A RecyclerView also gets the
            // auto-load scroll listener.
            content = child
            (child as? RecyclerView)?.addOnScrollListener(autoLoader)
        }
        super.addView(child, index, params)
    }

    /**
     * XML attributes are ignored, so every child fills the layout unless it is the header or
     * footer.
     */
    override fun generateLayoutParams(attrs: AttributeSet?): ViewGroup.LayoutParams =
        LayoutParams(MATCH, MATCH)

    override fun generateDefaultLayoutParams(): ViewGroup.LayoutParams =
        LayoutParams(MATCH, MATCH)

    override fun checkLayoutParams(p: ViewGroup.LayoutParams?) = p is LayoutParams

    /**
     * Keeps only the width and height of foreign params.
     */
    override fun generateLayoutParams(p: ViewGroup.LayoutParams): ViewGroup.LayoutParams =
        LayoutParams(p.width, p.height)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // The header and footer get an AT_MOST height so they keep their own height, while
            // other children fill the layout exactly.
            val wrap = child === header || child === footer
            child.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                if (wrap) MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
                else MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
        }
        // Takes the spec sizes whatever the mode, so the layout always fills what it is given.
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val height = b - t
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            when (child) {
                // The header sits just above the top edge, from -height to 0, and is hidden until
                // the offset moves down.
                header -> child.layout(0, -child.measuredHeight, child.measuredWidth, 0)
                // The footer sits just below the bottom edge.
                footer -> child.layout(0, height, child.measuredWidth, height + child.measuredHeight)
                else -> child.layout(0, 0, child.measuredWidth, child.measuredHeight)
            }
        }
        // Re-applying the offset gives children laid out since the last moveTo, such as a newly
        // set header, the current translation too.
        applyOffset()
    }

    private fun applyOffset() {
        for (i in 0 until childCount) getChildAt(i).translationY = offset
    }

    private fun moveTo(value: Float, newState: RefreshState) {
        offset = value
        applyOffset()
        // Listeners hear only real state changes, while the offset is updated on every move.
        if (state != newState) {
            state = newState
            header?.onStateChanged(newState)
            // After the load ends with no more data, the footer shows NoMoreData rather than None.
            footer?.onStateChanged(if (noMoreData && newState == RefreshState.None) RefreshState.NoMoreData else newState)
        }
    }

    private fun busy() = state == RefreshState.Refreshing || state == RefreshState.Loading

    /**
     * With no content the comparison is null == false, so nothing can be pulled.
     */
    private fun canPullDown() = enableRefresh && !busy() && content?.canScrollVertically(-1) == false

    private fun canPullUp() = enableLoadMore && !noMoreData && !busy() && content?.canScrollVertically(1) == false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.y - downY
                // Intercepts only a drag past the slop in a direction that can be pulled. After
                // that, events go to onTouchEvent.
                return (dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())
            }
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Heights are read on each event and count as 0 when there is no header or footer.
        val headerHeight = (header?.height ?: 0).toFloat()
        val footerHeight = (footer?.height ?: 0).toFloat()
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            MotionEvent.ACTION_MOVE -> {
                // the finger moves the content at half its speed
                val pulled = (ev.y - downY) / 2
                // For example, a finger 240 px down gives pulled 120. With a 100 px header that is
                // ReleaseToRefresh, while 150 px down gives 75 and PullDownToRefresh.
                if (pulled > 0 && canPullDown()) {
                    moveTo(pulled, if (pulled >= headerHeight) RefreshState.ReleaseToRefresh else RefreshState.PullDownToRefresh)
                } else if (pulled < 0 && canPullUp()) {
                    // The pull-up threshold works the same way: for example, 180 px up gives -90,
                    // which passes an 80 px footer.
                    moveTo(pulled, if (-pulled >= footerHeight) RefreshState.ReleaseToLoad else RefreshState.PullUpToLoad)
                }
            }
            // Release acts on the last state set during the move.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> when (state) {
                RefreshState.ReleaseToRefresh -> startRefresh()
                RefreshState.ReleaseToLoad -> startLoadMore()
                // Short of the threshold, the content jumps back to rest at once.
                RefreshState.PullDownToRefresh, RefreshState.PullUpToLoad -> moveTo(0f, RefreshState.None)
                else -> {}
            }
        }
        // Returning true keeps the rest of the gesture coming here.
        return true
    }

    private fun startRefresh() {
        // The offset keeps the whole header shown. The state is set before the listener runs, so
        // isRefreshing is already true inside onRefresh.
        moveTo((header?.height ?: 0).toFloat(), RefreshState.Refreshing)
        refreshListener?.onRefresh(this)
    }

    private fun startLoadMore() {
        // The scroll listener can call this at any time, so load-more must be on, more data must
        // remain, and nothing may be busy.
        if (!enableLoadMore || noMoreData || busy()) return
        moveTo(-(footer?.height ?: 0).toFloat(), RefreshState.Loading)
        loadListener?.onLoadMore(this)
    }

    /** Refreshes as if pulled down, unless refresh is off or a refresh or load is under way. */
    fun autoRefresh(): Boolean {
        // Returns whether a refresh was actually started.
        if (!enableRefresh || busy()) return false
        startRefresh()
        return true
    }

    fun finishRefresh() {
        // Does nothing unless a refresh is showing.
        if (state == RefreshState.Refreshing) moveTo(0f, RefreshState.None)
    }

    /** Ends a load; a failed one leaves the footer saying so until the next pull. */
    @JvmOverloads
    fun finishLoadMore(success: Boolean = true) {
        if (state != RefreshState.Loading) return
        moveTo(0f, RefreshState.None)
        // moveTo has already told the footer None or NoMoreData, so this overrides it. The state
        // stays None, and the next pull's change replaces it.
        if (!success) footer?.onStateChanged(RefreshState.LoadFailed)
    }

    fun finishLoadMoreWithNoMoreData() {
        // Finishing first leaves the state at None, so setNoMoreData is not busy and updates the
        // footer.
        finishLoadMore()
        setNoMoreData(true)
    }

    fun setNoMoreData(noMoreData: Boolean) {
        this.noMoreData = noMoreData
        // While busy the footer is not told; when the busy state ends, moveTo shows NoMoreData
        // through the None substitution.
        if (!busy()) footer?.onStateChanged(if (noMoreData) RefreshState.NoMoreData else state)
    }
}
