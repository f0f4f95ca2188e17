/*
 * Loads the short-play channel's tab list and its paged section lists from two bookstore endpoints
 * on the IO dispatcher, and publishes the results through LiveData for a fragment to observe. Tab
 * loading posts copied channel items with nulls replaced by defaults, or an empty list on any
 * failure. Page loading first cancels any running list job, sends the cursors saved for that key
 * on pages after the first, then stores the returned cursor in pageStates and hasMore. Sections
 * are flattened into Section models, and a billboard_one_feed section is split into one Section
 * per drama.
 */
package com.torbedor.iReader.shortplay

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorvadex.xianRead.model.ChannelItem
import com.dorvadex.xianRead.model.ChannelPageResponse
import com.dorvadex.xianRead.model.Drama
import com.dorvadex.xianRead.model.DramaRef
import com.dorvadex.xianRead.model.Section
import com.dorvadex.xianRead.model.TabsResponse
import com.dorvadex.xianRead.paging.Paging.PagingInfo
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.iReader.tools.LOG
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ShortPlayTabViewModel : ViewModel() {

    var navTag = "nav_shatplay_zy4248" // 请求 tab 数据时的 from 参数
    val tabsLiveData = MutableLiveData<List<ChannelItem>>() // tab数据
    val pagesLiveData = MutableLiveData<List<Section>>() // 列表数据
    // 当前列表加载任务
    var loadJob: Job? = null
    // 是否还有更多数据
    var hasMore = false
    // 每个 key 对应的分页信息
    val pageStates = mutableMapOf<String, PagingInfo?>()

    companion object {
        // Page index at which loadPageData drops the stored cursor for a key instead of sending
        // it.
        private const val FIRST_PAGE_INDEX = 1
    }

    fun loadTabData() {
        // The work runs on the IO dispatcher, so results are delivered with postValue rather than
        // by setting value.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val url = "${http().getHostPath()}/bookstore/local/visual/standard/nav/v2"
                val response = httpGeneric<String>(url) {
                    setParams(mutableMapOf("from" to navTag))
                }
                // getOrThrow sends a failed result to the catch block, which posts an empty list
                // so observers still receive a value.
                val rst = GenericResult<TabsResponse>(response, TabsResponse::class.java).getOrThrow()
                ShortPlayTabFragment.log("tab res= $rst")
                val tabs = parseTabs(rst)
                tabsLiveData.postValue(tabs)
            } catch (e: Exception) {
                LOG.D("ShortPlayTab_fragment", "tab error $e")
                tabsLiveData.postValue(emptyList())
            }
        }
    }

    fun loadPageData(key: String, source: String, arithmeticId: String, pageIndex: Int) {
        // Cancelling before launching means a superseded list request is cancelled before the new
        // one starts.
        cancelLoad()
        loadJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                val params = mutableMapOf(
                    "key" to key,
                    "page" to pageIndex.toString(),
                    "source" to source.toString(),
                    "arithmetic_id" to arithmeticId,
                )

                // The first page resets the key's paging state and sends no cursors. Later pages
                // send the cursor saved from the previous response for the same key, with 0 when
                // nothing is stored. For example, page 2 with no stored state sends start_cursor=0
                // and current_cursor=0.
                if (pageIndex == getFirstPage()) {
                    pageStates[key] = null
                } else {
                    val startCursor = pageStates[key]?.startCursor ?: 0
                    params["start_cursor"] = startCursor.toString()
                    val currentCursor = pageStates[key]?.currentCursor ?: 0
                    params["current_cursor"] = currentCursor.toString()
                }
                val url = "${http().getHostPath()}/bookstore/local/visual/channel/list/v2"
                val response = httpGeneric<String>(url) {
                    this.setParams(params)
                }
                // Unlike the tab request, getOrNull turns a failed result into null. In that case
                // hasMore becomes false, the key's stored cursor becomes null, and an empty list
                // is posted.
                val rst = GenericResult<ChannelPageResponse>(response, ChannelPageResponse::class.java).getOrNull()?.copy()
                hasMore = if (rst?.cursor?.hasMore == true) true else false
                ShortPlayTabFragment.log("pageInfo==- ${rst?.cursor}")
                ShortPlayTabFragment.log("res--- $rst")
                // The stored cursor is read by the next call for this key to build start_cursor
                // and current_cursor.
                pageStates[key] = rst?.cursor
                val list = mutableListOf<Section>()
                list.addAll(parseResponse(rst))
                pagesLiveData.postValue(list)

            } catch (e: Exception) {
                LOG.D("ShortPlayTab_fragment", "list error $e")
                // Cancellation arrives here as a CancellationException. The isActive check stops a
                // cancelled load from posting an empty list after the request that replaced it.
                if (isActive) {
                    pagesLiveData.postValue(emptyList())
                }
            }
        }

    }

    /**
     * Null entries in items are dropped. Each remaining item is copied with empty strings in place
     * of null text fields.
     */
    fun parseTabs(res: TabsResponse?): List<ChannelItem> {
        val list = mutableListOf<ChannelItem>()
        res?.items?.forEach {
            it?.let {
                val newData = copyChannelItem(it)
                list.add(newData)
            }
        }
        return list
    }

    fun copyChannelItem(channelItemModel: ChannelItem): ChannelItem {
        val newData = ChannelItem(
            id = channelItemModel.id ?: "",
            title = channelItemModel.title ?: "",
            icon = channelItemModel.icon ?: "",
            link = channelItemModel.link ?: "",
            color = channelItemModel.color ?: "",
            order = channelItemModel.order,
            remark = channelItemModel.remark ?: ""
        )
        return newData
    }

    /**
     * Sections whose drama list is null or empty are skipped entirely.
     */
    fun parseResponse(response: ChannelPageResponse?): List<Section> {
        val list = mutableListOf<Section>()
        response?.sections?.forEach { section ->
            if (section?.dramas.isNullOrEmpty()) {
                return@forEach
            }
            // 榜单单列：每部剧拆成一个独立的 Section
            var tabType = section?.type
            // A billboard_one_feed section with three non-null dramas yields three Sections. All
            // three share the section's fields, and each holds a one-element drama list.
            if (tabType == "billboard_one_feed") {
                section?.dramas?.forEach { drama ->
                    if (drama != null) {
                        val singleView = Section(
                            id = section?.id ?: "",
                            name = section?.name ?: "",
                            type = section?.type ?: "",
                            position = section?.position ?: -1,
                            subtitle = section?.subtitle ?: "",
                            cover = section?.cover ?: "",
                            pinned = section?.pinned ?: false,
                            link = section?.link ?: "",
                            tag = section?.tag ?: "",
                            autoPlay = section?.autoPlay ?: false,
                            remark = section?.remark ?: "",
                            dramas = listOf(parseDrama(drama))
                        )
                        list.add(singleView)
                    }
                }

            } else {
                list.add(parseChannelItem(section))
            }
        }
        return list
    }

    /**
     * Builds one Section that keeps every non-null drama. Missing fields default to empty strings,
     * position -1 and false flags.
     */
    private fun parseChannelItem(section: ChannelPageResponse.ChannelSection?): Section {
        val list = mutableListOf<Drama>()
        section?.dramas?.forEach { dmInfo ->
            dmInfo?.let {
                val convert = parseDrama(it)
                list.add(convert)
            }
        }
        return Section(
            id = section?.id ?: "",
            name = section?.name ?: "",
            type = section?.type ?: "",
            position = section?.position ?: -1,
            subtitle = section?.subtitle ?: "",
            cover = section?.cover ?: "",
            pinned = section?.pinned ?: false,
            link = section?.link ?: "",
            tag = section?.tag ?: "",
            autoPlay = section?.autoPlay ?: false,
            remark = section?.remark ?: "",
            dramas = list
        )
    }

    /**
     * Tag and episode references are kept only when their id is non-null and non-empty. Missing
     * numeric fields default to 0, except id, which defaults to -1.
     */
    private fun parseDrama(it: ChannelPageResponse.DramaInfo): Drama {
        val tagsList = mutableListOf<DramaRef>()
        it?.tags?.forEach { tag ->
            tag?.let { dramaRef ->
                var id = dramaRef.id
                if (id != null && id.isNotEmpty()) {
                    val ref = DramaRef(id)
                    tagsList.add(ref)
                }
            }
        }
        val episodesList = mutableListOf<DramaRef>()
        it?.episodes?.forEach { episode ->
            episode?.let { dramaRef ->
                var id = dramaRef.id
                if (id != null && id.isNotEmpty()) {
                    val ref = DramaRef(id)
                    episodesList.add(ref)
                }
            }
        }
        return Drama(
            id = it?.id ?: -1,
            title = it?.title ?: "",
            episodeCount = it?.episodeCount ?: 0,
            updatedEpisodes = it?.updatedEpisodes ?: 0,
            author = it?.author ?: "",
            rank = it?.rank ?: 0,
            cover = it?.cover ?: "",
            intro = it?.intro ?: "",
            director = it?.director ?: "",
            category = it?.category ?: "",
            viewCount = it?.viewCount ?: 0,
            likeCount = it?.likeCount ?: 0,
            isVip = it?.isVip ?: false,
            isFree = it?.isFree ?: false,
            region = it?.region ?: "",
            tags = tagsList,
            episodes = episodesList,
            language = it?.language ?: "",
            badge = it?.badge ?: "",
        )
    }

    fun getFirstPage(): Int {
        return FIRST_PAGE_INDEX
    }

    fun cancelLoad() {
        // Only an active job is cancelled, and loadJob still refers to the old job afterwards.
        if (loadJob?.isActive == true) loadJob?.cancel()
    }


    // clear all data
    fun clearData(requireActivity: FragmentActivity) {
        // Observers owned by the given activity are removed before the values are nulled, so they
        // are not notified of the null. Setting value directly means this must run on the main
        // thread.
        tabsLiveData.removeObservers(requireActivity)
        pagesLiveData.removeObservers(requireActivity)
        tabsLiveData.value = null
        pagesLiveData.value = null
        // Only hasMore is reset here; pageStates keeps its cursors and loadJob is not cancelled.
        hasMore = false
    }
}
