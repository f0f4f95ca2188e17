/*
 * Stacks three full-size children in a FrameLayout: a SmartRefreshLayout wrapping a RecyclerView
 * backed by ContentStoreAdapter, an error view hidden at start, and a loading view shown at start.
 * Pull-to-refresh and load-more gestures go to listeners set after construction. submitItems
 * replaces the adapter's list, hides the loading view, shows the error view only when the list is
 * empty, and ends any refresh or load-more in progress. Caller hooks may adjust the RecyclerView
 * and the refresh layout during init.
 */
package com.torbedor.app.contentstore.view.contentview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.dorvadex.xianRead.listener.LoadListener
import com.dorvadex.xianRead.listener.RefreshListener
import com.torbedor.app.contentstore.view.adpter.ContentStoreAdapter
import com.torbedor.app.contentstore.widget.ContentErrorView
import com.torbedor.app.contentstore.widget.ContentLoadingView
import com.torbedor.ui.smartrefresh.SmartRefreshLayout

class ContentStoreView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    customerRecyclerSetter: (recycleView: RecyclerView) -> Unit = {},
    customerRefreshSetter: (recycleView: SmartRefreshLayout) -> Unit = {},
) : FrameLayout(context, attrs, defStyleAttr) {
    val recyclerView: RecyclerView
    private val refreshLayout: SmartRefreshLayout
    private val errorView: View
    private val loadingView: View

    val adapter = ContentStoreAdapter()
    // This is the same list object the adapter receives in submitItems, so every submission
    // changes it in place.
    val items: MutableList<Any> = arrayListOf()
    private var loadListener: LoadListener? = null
    private var refreshListener: RefreshListener? = null

    init {
        // 初始化RecyclerView
        recyclerView = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ContentStoreView.adapter
        }
        // Runs after the layout manager and adapter are set, so the hook can replace either, and
        // before the RecyclerView goes into the refresh layout.
        customerRecyclerSetter.invoke(recyclerView)
        // 初始化refreshLayout
        refreshLayout = SmartRefreshLayout(context).apply {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            addView(
                recyclerView, SmartRefreshLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
                )
            )
        }
        addView(
            refreshLayout, FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )
        // The listeners are read only when a gesture fires, so they can be set after construction;
        // if none is set, the call is skipped.
        refreshLayout.setOnLoadMoreListener {
            dispatchLoad()
        }
        refreshLayout.setOnRefreshListener {
            dispatchRefresh()
        }
        // Runs after the default load and refresh listeners are attached.
        customerRefreshSetter(refreshLayout)


        // 初始化errorView
        errorView = ContentErrorView(context).apply {
            visibility = GONE
        }
        addView(
            errorView, FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )

        // 初始化loadingView
        loadingView = ContentLoadingView(context)
        // Added last, so it sits above the other children until submitItems hides it.
        addView(
            loadingView, FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )

        // A tap on the error screen retries through the load-more listener, not refresh, and shows
        // the loading view first.
        errorView.setOnClickListener {
            (errorView as ContentErrorView).visibility = GONE
            (loadingView as ContentLoadingView).visibility = VISIBLE
            dispatchLoad()
        }
    }

    private fun dispatchRefresh() {
        refreshListener?.onRefresh(refreshLayout)
    }

    private fun dispatchLoad() {
        loadListener?.onLoadMore(refreshLayout)
    }

    // The linker returns, for each position and item, an index into delegates, which picks the
    // delegate that draws that item.
    fun <T : Any> registerDelegates(
        clazz: Class<T>,
        delegates: Array<out ItemViewDelegate<T, *>>,
        linker: (Int, T) -> Int
    ) {
        adapter.register(clazz).to(*delegates).withLinker(linker)
    }

    fun setRefreshListener(listener: RefreshListener?) {
        refreshListener = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun submitItems(items: List<Any>) {
        loadingView.visibility = GONE
        // For example, submitting an empty list after a refresh clears the rows and shows the
        // error view instead of a blank list.
        if (items.isEmpty()) {
            errorView.visibility = VISIBLE
        } else {
            errorView.visibility = GONE
        }
        this.items.clear()
        this.items.addAll(items)
        adapter.items = this.items
        adapter.notifyDataSetChanged()
        // Both finish calls run on every submission, whichever gesture started the load.
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    fun setNoMoreData(noMoreData: Boolean) {
        refreshLayout.setNoMoreData(noMoreData)
    }

    fun setLoadListener(listener: LoadListener?) {
        loadListener = listener
    }

}
