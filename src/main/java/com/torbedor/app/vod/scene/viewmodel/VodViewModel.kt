/*
 * Keeps a list of items in LiveData and fills it page by page, serving as the callback for both
 * refresh and load-more. Each load launches a coroutine that marks the start on the pager, calls
 * the subclass's fetchPage, then passes the page through the pager and writes the result to
 * dataSource, or reports the exception to the pager. Refresh replaces the list and load-more
 * appends to it.
 */
package com.torbedor.app.vod.scene.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorvadex.xianRead.data.DataItem
import com.dorvadex.xianRead.datasource.DataSource2
import com.dorvadex.xianRead.pager.Page
import com.dorvadex.xianRead.pager.Pager
import com.dorvadex.xianRead.paging.PagingData
import com.dorvadex.xianRead.refresh.LoadMoreHelper
import com.dorvadex.xianRead.refresh.RefreshHelper
import com.torbedor.utils.LOG
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

abstract class VodViewModel<Item : DataItem>() : ViewModel(), DataSource2<Item>,
    LoadMoreHelper.Callback, RefreshHelper.Callback {
    /**
     * Built lazily so getPageSize is first called on use, after any subclass is fully constructed;
     * calling an open method from this constructor would run the override before the subclass's
     * own fields are set.
     */
    private val pagerLazy = lazy {
        Pager<Item>(getPageSize())
    }
    val pager: Pager<Item> by pagerLazy

    override val dataSource: MutableLiveData<List<Item>> = MutableLiveData(ArrayList())

    /**
     * collectLatest cancels an action still running when a newer value arrives, so only the latest
     * state is fully handled.
     */
    suspend fun collectLatestPages(action: suspend (PagingData) -> Unit) =
        pager.pagesFlow()
            .collectLatest(action)

    suspend fun collectLatestLoadState(action: suspend (PagingData) -> Unit) =
        pager.loadStateFlow()
            .collectLatest(action)


    open fun getPageSize() = 10
    open fun getFirstPageIndex() = 1
    abstract suspend fun fetchPage(pageIndex: Int): Page<Item>


    fun removeItem(item: Item?) {
        item ?: return
        // Works on a copy so the assigned value is a new list; an item that is not present leaves
        // the contents unchanged but still re-emits.
        val list = (dataSource.value ?: emptyList<Item>()).toMutableList()
        list.remove(item)
        dataSource.value = list
    }

    /**
     * Inserts after position: with size 4, position 1 gives index 2. A position at or past the
     * last index appends (size 4, position 9 gives index 4). An empty list or a negative position
     * returns false.
     */
    fun insert(item: Item, position: Int): Boolean {
        if (position < 0 || dataSource.value.isNullOrEmpty()) return false
        dataSource.value = dataSource.value!!.toMutableList().also {
            if (position < it.size - 1) {
                it.add(position + 1, item)
            } else {
                it.add(item)
            }
        }
        return true
    }

    override fun onLoadMore() {
        viewModelScope.launch {
            pager.startLoadMore()
            try {
                // the current items are read after the next page is fetched
                val page = pager.appendPage(fetchPage(pager.nextPageIndex()))
                // Appends the page's items to the current list, with null treated as empty; for
                // example, 10 items plus a page of 10 gives 20.
                dataSource.value = ((dataSource.value ?: emptyList()) + page).toMutableList()
            } catch (e: Exception) {
                pager.loadMoreFailed(e)
            }
        }
    }

    override fun onRefresh() {
        viewModelScope.launch {
            pager.startRefresh()
            LOG.d("sssss", "onRefresh")
            try {
                // Starts from getFirstPageIndex, which is 1 by default, and replaces the whole
                // list with what the pager returns, dropping earlier pages.
                dataSource.value = pager.refreshWithPage(fetchPage(getFirstPageIndex())).toMutableList()
                LOG.d("sssss", "onRefresh2")
            } catch (e: Exception) {
                LOG.e("sssss", "onRefresh", e)
                e.printStackTrace()
                pager.refreshFailed(e)
            }
        }
    }
}
