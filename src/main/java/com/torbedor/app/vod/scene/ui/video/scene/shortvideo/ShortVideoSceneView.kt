/*
 * Hosts a short-video pager inside a pull-to-refresh layout and drives it through the RefreshView
 * and LoadMoreView contracts. The constructor registers itself, the pager and its adapter with a
 * BlockManager, gives the refresh layout and an inflated state panel to blocks, and adds the
 * manager's view. Pull-to-refresh goes to the refresh listener, while the layout's load-more
 * gesture and the presenter's callback both pass through requestLoadMore. finishLoading updates
 * the header, the footer and the loading, error or off-shelf panels, which show only while the
 * adapter is empty, and then lets the presenter finish.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dorvadex.xianRead.loadmore.LoadMorePresenter
import com.dorvadex.xianRead.refresh.LoadMoreView
import com.dorvadex.xianRead.refresh.RefreshView
import com.torbedor.app.view.block.Block
import com.torbedor.app.view.block.BlockManager
import com.torbedor.app.vod.scene.R
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.RefreshBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.StateBlock
import com.torbedor.ui.smartrefresh.SmartRefreshLayout
import com.torbedor.ui.smartrefresh.header.material.MaterialHeader
import com.torbedor.utils.ToastUtil
import com.torbedor.utils.Util
import kotlin.jvm.JvmOverloads

class ShortVideoSceneView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), RefreshView, LoadMoreView {

    /**
     * Holds the loading flag and the load-more enabled state for the pager's list;
     * requestLoadMore, isLoading and canLoadMore all read it.
     */
    private val presenter: LoadMorePresenter
    private var blockManager: BlockManager? = null
    private val refreshLayout: SmartRefreshLayout
    /**
     * Inflated without attaching; it reaches the screen through StateBlock and holds the loading,
     * error and off-shelf panels looked up in init.
     */
    private val stateView: View
    /**
     * The panel views below are filled in init from stateView and used only through safe calls, so
     * a layout lacking one of them just skips it.
     */
    private var loadingView: View? = null
    private var errorView: View? = null
    private var networkFailedDesc: TextView? = null
    private var networkFailedIcon: TextView? = null
    private var duanjuView: View? = null
    private var offShelfButton: TextView? = null
    private val pageView: ShortVideoPageView
    private var refreshListener: RefreshView.OnRefreshListener? =
        null
    /**
     * Read when the off-shelf button is clicked, so setBackListener or updateBackListener after
     * the panel appears still takes effect.
     */
    private var backListener: BackListener? = null

    fun getPageView(): ShortVideoPageView {
        return pageView
    }

    init {
        blockManager = BlockManager(context)
        blockManager!!.registerService(this)
        pageView = ShortVideoPageView(context)
        blockManager!!.registerService(pageView.adapter)
        blockManager!!.registerService(pageView)
        refreshLayout = SmartRefreshLayout(context)
        refreshLayout.addView(pageView, SmartRefreshLayout.LayoutParams(-1, -1))

        stateView = LayoutInflater.from(context)
            .inflate(R.layout.short_video_state, this, false)

        blockManager!!.addBlock(RefreshBlock(refreshLayout))
        blockManager!!.addBlock(StateBlock(stateView))
        addView(blockManager!!.createView(FrameLayout(context)), LayoutParams(-1, -1))

        // Leaves the screen only when hosted directly by an Activity; with any other Context the
        // click does nothing.
        stateView.findViewById<View>(R.id.error_back)?.setOnClickListener {
            if (context is Activity) {
                context.finish()
            }
        }

        loadingView = stateView.findViewById(R.id.loadingView)
        errorView = stateView.findViewById(R.id.errorView)
        networkFailedDesc = stateView.findViewById(R.id.network_failed_desc)
        networkFailedIcon = stateView.findViewById(R.id.network_failed_icon)
        duanjuView = stateView.findViewById(R.id.findDuanjuView)
        offShelfButton = stateView.findViewById(R.id.button_duanju_xiajia)
        refreshLayout.setRefreshHeader(
            MaterialHeader(context).setColorSchemeColors(Color.parseColor("#FF900D"))
        )
        refreshLayout.setRefreshFooter(ShortVideoFooter(context))
        refreshLayout.setOnRefreshListener {
            refreshListener?.onRefresh()
        }

        refreshLayout.setOnLoadMoreListener {
            // This gesture and the presenter callback below share requestLoadMore, whose loading
            // check keeps them from starting two loads at once.
            requestLoadMore(false)
        }
        presenter = LoadMorePresenter(pageView.recyclerView)
        presenter.setLoadMoreListener(object : LoadMoreView.OnLoadMoreListener {
            override fun onLoadMore() {
                requestLoadMore(true)
            }

        })
    }

    private fun requestLoadMore(isRefresh: Boolean) {
        // A request made while the presenter reports loading is dropped until the presenter stops
        // loading.
        if (presenter.isLoading()) {
            return
        }
        presenter.startLoading()
        loadMoreListener?.onLoadMore()
    }


    override fun canLoadMore(): Boolean {
        return presenter.canLoadMore()
    }

    private var refreshEnabled = true
    override fun setRefreshEnabled(isEnabled: Boolean) {
        refreshEnabled = isEnabled
        refreshLayout.setEnableRefresh(isEnabled)
    }

    override fun finishLoading(
        isRefresh: Boolean,
        success: Boolean,
        newFootData: Boolean,
        isFormat: Boolean
    ) {
        // newFootData means more data exists, and isFormat selects the off-shelf panel. The view
        // is updated first, while the presenter still reports loading. Successes and failures
        // each go to their handler, which tells a refresh from a load-more.
        if (success) {
            // isRefresh fills the parameter named success. A refresh that got data with
            // newFootData false runs finishRefresh, hides the loading panel and turns load-more
            // off.
            handleRefreshResult(isRefresh, newFootData)
        } else {
            // A failed load-more, isRefresh false, only closes the footer as failed; a failed
            // refresh also finishes the header and shows the error panel or, with isFormat true,
            // the off-shelf panel.
            handleLoadMoreResult(isRefresh, newFootData, isFormat)
        }
        presenter.finishLoading(isRefresh, success, newFootData, isFormat)
    }

    override fun isLoading(): Boolean {
        return presenter.isLoading()
    }

    override fun setLoadMoreEnabled(isEnable: Boolean) {
        refreshLayout.setEnableLoadMore(isEnable)
        presenter.setLoadMoreEnabled(isEnable)
    }

    override fun finishRefresh() {
        refreshLayout.finishRefresh()
    }

    /**
     * The loading panel appears only if the adapter is empty; the presenter is then marked
     * loading, so requestLoadMore ignores load-more triggers until it finishes.
     */
    override fun startLoading() {
        updateLoadingState(true)
        presenter.startLoading()
    }

    override fun setRefreshListener(listener: RefreshView.OnRefreshListener) {
        refreshListener = listener
    }

    override fun autoRefresh() {
        refreshLayout.autoRefresh()
    }

    private var loadMoreListener: LoadMoreView.OnLoadMoreListener? = null
    override fun setLoadMoreListener(listener: LoadMoreView.OnLoadMoreListener) {
        loadMoreListener = listener
    }

    override fun isRefreshEnabled(): Boolean =
        refreshEnabled

    fun bindBlock(block: Block) {
    }

    fun getBackListener(): BackListener? {
        return backListener
    }

    fun getBlockManager(): BlockManager? {
        return blockManager
    }

    fun updateBackListener(backListener: BackListener?) {
        this.backListener = backListener
    }

    fun setBlockManager(blockManager: BlockManager?) {
        this.blockManager = blockManager
    }

    fun setBackListener(backListener: BackListener) {
        this.backListener = backListener
    }

    override fun isRefreshing(): Boolean {
        return refreshLayout.isRefreshing
    }

    interface BackListener {
        fun onBack()
    }

    /**
     * A successful load. After a refresh with no more data, load-more is turned off on both the
     * layout and the presenter. After a load-more only the footer is finished.
     */
    private fun handleRefreshResult(success: Boolean, hasMoreData: Boolean) {
        // success carries finishLoading's isRefresh here, so this branch is the refresh path and
        // the else branch the load-more path.
        if (success) {
            finishRefresh()
            updateLoadingState(false)
            // Only the refresh path disables load-more when data runs out; a later
            // setLoadMoreEnabled(true) is needed to turn it back on.
            if (hasMoreData.not()) {
                setLoadMoreEnabled(false)
            }
        } else {
            if (hasMoreData) {
                refreshLayout.finishLoadMore(true)
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
    }

    /** A failed load: a refresh shows the error or off-shelf panel, a load-more its footer. */
    private fun handleLoadMoreResult(success: Boolean, hasMoreData: Boolean, isDuanju: Boolean) {
        // success carries isRefresh here, so a failed refresh clears the header and loading panel
        // before showing the error or off-shelf panel.
        if (success) {
            finishRefresh()
            updateLoadingState(false)
            updateStateView(true, isDuanju)
        } else {
            refreshLayout.finishLoadMore(false)
        }

    }

    private fun hasItems(): Boolean {
        // Any item in the adapter means content is on screen, so the state helpers hide the whole
        // panel instead of covering it.
        val datas = pageView.adapter.items
        return datas.isNotEmpty()
    }

    private fun updateLoadingState(isLoading: Boolean) {
        if (hasItems()) {
            stateView.visibility = View.GONE
            return
        }
        // Starting to load hides a previous error message; the off-shelf panel is left as it was.
        if (isLoading) {
            errorView?.setVisibility(View.GONE)
        }
        stateView.visibility = if (isLoading) View.VISIBLE else View.GONE
        loadingView?.setVisibility(if (isLoading) View.VISIBLE else View.GONE)
    }

    private fun updateStateView(isError: Boolean, isDuanju: Boolean) {
        if (hasItems()) {
            stateView.visibility = View.GONE
            return
        }
        if (isError) {
            stateView.visibility = View.VISIBLE

            if (isDuanju) {
                duanjuView?.setVisibility(View.VISIBLE)
                // The button calls backListener instead of retrying the load.
                offShelfButton?.setOnClickListener {
                    backListener?.onBack()
                }
            } else {
                networkFailedDesc?.setText("网络出错，请检查网络连接")
                networkFailedIcon?.setText("  重新连接  ")
                errorView?.setVisibility(View.VISIBLE)
                networkFailedIcon?.setOnClickListener {
                    // With no network the panel stays as it is and only a toast appears; otherwise
                    // the error panel gives way to the loading view and a refresh is requested
                    // again.
                    if (!Util.isNetworkAvailable(context)) {
                        ToastUtil.show("网络异常，请检查网络")
                        return@setOnClickListener
                    }
                    errorView?.setVisibility(View.GONE)
                    loadingView?.setVisibility(View.VISIBLE)
                    refreshListener?.onRefresh()
                }
            }
            return
        }
        // Clearing the error state hides the panel and both the error and off-shelf views;
        // loadingView keeps its current visibility.
        stateView.visibility = View.GONE
        errorView?.setVisibility(View.GONE)
        duanjuView?.setVisibility(View.GONE)
    }
}
