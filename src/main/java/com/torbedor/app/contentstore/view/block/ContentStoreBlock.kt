package com.torbedor.app.contentstore.view.block

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import com.dorvadex.xianRead.datasource.ContentDataSource
import com.dorvadex.xianRead.model.ContentItem
import com.dorvadex.xianRead.model.ShortPlayGroup
import com.torbedor.app.contentstore.utils.ReportAssist
import com.torbedor.app.contentstore.view.contentview.ContentStoreView
import com.torbedor.app.view.block.Block

/**
 * Drives one channel page of the store: pull refresh loads the channel's first page, load-more (and the error view's
 * retry) its next one, each answer fills the list and tells whether more exists. The page loads when first shown
 * (ON_VIEW_RESUME_EVENT) and reports each card or grid cell that comes half into view as ON_EXPOSURE_ITEM.
 */
class ContentStoreBlock(
    private val owner: LifecycleOwner,
    private val view: ContentStoreView,
    private val dataSource: ContentDataSource,
    private val item: ContentItem,
) : Block() {

    private val reportAssist = ReportAssist(view.recyclerView, object : ReportAssist.ReportListener {
        override fun onItemExposureChanged(itemView: View, position: Int, innerPosition: Int, isVisible: Boolean) {
            if (!isVisible) return
            val group = view.items.getOrNull(position) as? ShortPlayGroup ?: return
            val shortPlay = group.shortPlays.getOrNull(maxOf(innerPosition, 0)) ?: return
            postEvent("ON_EXPOSURE_ITEM", shortPlay)
        }
    })

    override fun onCreateView(inflater: LayoutInflater?, parent: ViewGroup?): View {
        view.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        return view
    }

    override fun onCreate() {
        view.setRefreshListener { dataSource.load(item, true) }
        view.setLoadListener { dataSource.load(item, false) }
        val items = dataSource.itemsLiveData(item)
        items.observe(owner) { list ->
            view.submitItems(list)
            view.setNoMoreData(!dataSource.hasMore(item))
        }
        observeEvent("ON_VIEW_RESUME_EVENT", Boolean::class.java).subscribe {
            // a page not loaded yet (or whose load gave way to another channel's) loads its first page
            if (items.value == null) dataSource.load(item, true)
            reportAssist.onResume()
        }
        observeEvent("ON_VIEW_PAUSE_EVENT", Boolean::class.java).subscribe {
            reportAssist.onPause()
        }
    }
}
