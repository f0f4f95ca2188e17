package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.dorvadex.xianRead.data.DataItem
import com.dorvadex.xianRead.episode.EpisodeUnlockHolder.CheckInfo
import com.dorvadex.xianRead.episode.EpisodeUnlockHolder.EpisodeUnlockState
import com.dorvadex.xianRead.item.PageOutlineItem
import com.dorvadex.xianRead.item.RemovedItem
import com.dorvadex.xianRead.pager.Page
import com.dorvadex.xianRead.paging.PagingData.LoadState
import com.dorvadex.xianRead.refresh.LoadMoreView
import com.dorvadex.xianRead.refresh.RefreshView
import com.dorvadex.xianRead.state.UiState
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.RequestBuilder2
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.episode.Episode
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.episode.EpisodeInfo
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.episode.PageLoader
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.episode.PageUtil
import com.torbedor.app.vod.scene.viewmodel.VodViewModel
import com.torbedor.iReader.app.URL
import com.torbedor.iReader.bookshelf.coldread.ColdReadManager
import com.torbedor.iReader.plugin.PluginRely
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The episodes of the short-play page, loaded from the server [getPageSize] at a time: first the page of episodes
 * around [pageNum] (the episode to start at: the watch history's, else the one the page was opened with), then the
 * following episodes, then the next drama (opened by an outline page), as the pager reaches the end. Episodes before
 * the first one loaded come when the user is back at it ([loadPrevious]) or the episode chooser asks ([load]).
 * Episodes taken off the shelf are left out (their play is in [removedPlayIds]); only the one to start at is kept, as
 * a removed page. Episodes past the free ones stay locked until a reward ad unlocks the next few ([unlockEpisodes]).
 * Loading starts once the page asked for it ([requestInteractiveData]) and the player's SDK is ready.
 */
class ShortPlayDetailViewModel(private val handle: SavedStateHandle) : VodViewModel<DataItem>(),
    RefreshView.OnRefreshListener, LoadMoreView.OnLoadMoreListener, PageLoader<DataItem> {

    /** A drama as the server describes it. */
    private class Play(val json: JSONObject) {
        val playId = json.getInt("play_id")
        val albumId = json.getLong("album_id")
        val total = json.getInt("episode_count")
        val free = json.getInt("free_episodes")
        var unlocked = json.getInt("unlocked_count")
        val removed = HashSet<Int>()
    }

    private var albumId = 0L
    private var playId = 0
    private var seriesTitle = ""
    private var pageSize = 10
    private var unlockStep = 5
    private var unlockHint = ""
    private var extraTag = ""
    private var sdkReady = false
    private var requested = false
    private var loading = false
    private var startProgress = 0L
    private var hasMore = true
    private val plays = LinkedHashMap<Int, Play>()

    /** The drama at the end of the list and the last of its episodes loaded. */
    private var tail: Play? = null
    private var tailOrder = 0

    var pageNum = 1
        private set
    var seriesInfo: EpisodeInfo? = null
        private set
    val removedPlayIds = HashSet<Int>()

    private val state = MutableLiveData<UiState>()
    val uiState: LiveData<UiState> = state

    init {
        viewModelScope.launch {
            var last = LoadState.Idle
            collectLatestLoadState { data ->
                when (data.loadState) {
                    LoadState.Refreshing -> state.value = UiState.Loading
                    LoadState.Idle -> {
                        hasMore = data.hasMore
                        if (last != LoadState.Idle) state.value = UiState.Success(last == LoadState.Refreshing, data.hasMore)
                    }
                    LoadState.Failed -> state.value = UiState.Error(last == LoadState.Refreshing,
                        dataSource.value.isNullOrEmpty(), data.error?.message ?: "")
                    LoadState.LoadingMore -> {}
                }
                last = data.loadState
            }
        }
    }

    fun setAlbumId(albumId: Long) {
        this.albumId = albumId
    }

    fun setPlayId(playId: Int) {
        this.playId = playId
    }

    fun setSeriesTitle(title: String) {
        seriesTitle = title
    }

    fun setPageSize(size: Int) {
        pageSize = size.coerceAtLeast(1)
    }

    fun setUnlockStep(step: Int) {
        unlockStep = step
    }

    fun setUnlockHint(hint: String) {
        unlockHint = hint
    }

    fun setExtraTag(tag: String) {
        extraTag = tag
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    override fun getPageSize() = pageSize

    /** Starts at the episode of the watch history ([useHistory] and one exists), else at the one asked for. */
    fun restorePageFromHistory(useHistory: Boolean) {
        val history = if (useHistory) ColdReadManager.getHistory(albumId.toString()) else null
        pageNum = (history?.order ?: handle.get<Int>(ShortPlayDetailFragment.KEY_EPISODE_ORDER) ?: 1).coerceAtLeast(1)
        startProgress = history?.progress ?: 0L
    }

    /** Loads the episodes of [playId] ([albumId]) from the start, or the next ones ([isLoadMore]). */
    fun requestInteractiveData(playId: Int, albumId: Long, isRefresh: Boolean, isLoadMore: Boolean) {
        this.playId = playId
        this.albumId = albumId
        if (isLoadMore) {
            onLoadMore()
        } else if (isRefresh) {
            requested = true
            startIfReady()
        }
    }

    /** The other player's SDK is ready for series [albumId]: its episodes load like any others. */
    fun fetchSeriesDetail(albumId: Long, isRefresh: Boolean) {
        this.albumId = albumId
        if (isRefresh) requested = true
        setSdkDataReady(true)
    }

    fun setSdkDataReady(ready: Boolean) {
        sdkReady = ready
        startIfReady()
    }

    private fun startIfReady() {
        if (requested && sdkReady) {
            requested = false
            onRefresh()
        }
    }

    fun clearAll() {
        plays.clear()
        tail = null
        tailOrder = 0
        removedPlayIds.clear()
        seriesInfo = null
        dataSource.value = emptyList()
    }

    /** The episode playing; its series comes from the loaded episodes. */
    fun setSeriesInfo(info: EpisodeInfo) {
        seriesInfo = describe(info)
    }

    /** Fills in the series of [info]: its play, album, episode count and source. */
    fun describe(info: EpisodeInfo): EpisodeInfo {
        episodes().firstOrNull { it.episodeId == info.episodeId }?.let {
            info.id = it.playId
            info.albumId = it.albumId
            info.totalCount = it.totalEpisodes
            info.type = if (it.isDouYin) SOURCE_DOUYIN else SOURCE_OWN
        }
        return info
    }

    override suspend fun fetchPage(pageIndex: Int): Page<DataItem> {
        val tail = tail
        if (pageIndex == getFirstPageIndex() || tail == null) {
            val start = pageNum - (pageNum - 1) % pageSize
            val body = fetch(URL_PAGE) { RequestPageRequest(it, RequestPageParams(playId, start, start + pageSize - 1)) }
            return Page(pageIndex, toItems(body, pageNum, true), true)
        }
        if (tailOrder < tail.total) {
            val body = fetch(URL_PAGE) { RequestPageRequest(it, RequestPageParams(tail.playId, tailOrder + 1, tailOrder + pageSize)) }
            return Page(pageIndex, toItems(body, 0, true), true)
        }
        val body = fetch(URL_NEXT) { RequestNextPlayRequest(it, RequestNextPlayParams(tail.playId, 1, pageSize)) }
        val items = toItems(body, 0, true)
        val first = items.firstOrNull() as? EpisodeUnlockState ?: return Page(pageIndex, items, false)
        return Page(pageIndex, listOf<DataItem>(PageOutlineItem(first)) + items, true)
    }

    /**
     * At the first loaded episode of its drama, loads the episodes before it. The load-more state stays as it was,
     * or on when [keepLoadMore].
     */
    fun loadPrevious(keepLoadMore: Boolean) {
        val info = seriesInfo ?: return
        val first = episodes().firstOrNull { it.albumId == info.albumId } ?: return
        if (loading || first.episodeOrder != info.order || first.episodeOrder <= 1) return
        loading = true
        viewModelScope.launch {
            try {
                insertRange(first.playId, (first.episodeOrder - pageSize).coerceAtLeast(1), first.episodeOrder - 1)
                state.value = UiState.Success(false, keepLoadMore || hasMore)
            } catch (e: Exception) {
                // the episodes before stay out until the next try
            } finally {
                loading = false
            }
        }
    }

    /** Pages of the episode chooser: a page counts as loaded when each of its episodes is in the list or off the shelf. */
    override val loadedPages: Map<Long, Map<Int, Boolean>>
        get() = plays.values.associate { play ->
            val orders = episodes().filter { it.playId == play.playId }.map { it.episodeOrder }.toHashSet() + play.removed
            play.playId.toLong() to (0 until PageUtil.pageCount(play.total)).associateWith { page ->
                (page * PageUtil.PAGE_SIZE + 1..minOf((page + 1) * PageUtil.PAGE_SIZE, play.total)).all { it in orders }
            }
        }

    /** Loads the missing episodes [start]..[end] of play [id] next to those of it already in the list. */
    override fun load(id: Int, sourceId: Long, start: Int, end: Int, type: Int) {
        val orders = episodes().filter { it.playId == id }.map { it.episodeOrder }
        if (orders.isEmpty()) return
        viewModelScope.launch {
            try {
                if (start < orders.minOrNull()!!) insertRange(id, start, orders.minOrNull()!! - 1)
                if (end > orders.maxOrNull()!!) insertRange(id, orders.maxOrNull()!! + 1, end)
            } catch (e: Exception) {
                // the chooser page stays unloaded
            }
        }
    }

    /** The chooser cells of the drama of [albumId]: loaded, off the shelf or not loaded yet. */
    fun chooserEpisodes(albumId: Long): ArrayList<Episode> {
        val play = plays.values.firstOrNull { it.albumId == albumId } ?: return ArrayList()
        val loaded = episodes().filter { it.albumId == albumId }.associateBy { it.episodeOrder }
        return (1..play.total).mapTo(ArrayList()) { order ->
            val episode = loaded[order]
            when {
                order in play.removed -> Episode(order, isOffline = true)
                episode != null -> Episode(order, isPaid = !episode.isUnlocked, isSpecial = episode.isUnlocked)
                else -> Episode(order, isPlaceholder = true)
            }
        }
    }

    /** A reward ad was watched: the server opens the next locked episodes of the drama playing. */
    fun unlockEpisodes() {
        val info = seriesInfo ?: return
        val play = plays[info.id] ?: return
        viewModelScope.launch {
            try {
                val body = fetch(URL_PLAY_STATUS) {
                    ReportPlayStatusPageRequest(it, ReportPlayStatusPageParams(play.playId, info.type, OP_UNLOCK))
                }
                play.unlocked = body.getInt("unlocked_count")
                episodes().filter { it.playId == play.playId && it.episodeOrder <= play.free + play.unlocked }
                    .forEach { it.isLocked = false }
                dataSource.value = dataSource.value?.toList()
            } catch (e: Exception) {
                // the episodes stay locked
            }
        }
    }

    private fun episodes(): List<EpisodeUnlockState> = dataSource.value.orEmpty().filterIsInstance<EpisodeUnlockState>()

    private suspend fun insertRange(id: Int, start: Int, end: Int) {
        val items = toItems(fetch(URL_PAGE) { RequestPageRequest(it, RequestPageParams(id, start, end)) }, 0, false)
        val list = dataSource.value.orEmpty().toMutableList()
        val at = list.indexOfFirst { it is EpisodeUnlockState && it.playId == id && it.episodeOrder > end }
        list.addAll(if (at < 0) list.indexOfLast { it is EpisodeUnlockState && it.playId == id } + 1 else at, items)
        dataSource.value = list
        if (tail?.playId == id && end > tailOrder) tailOrder = minOf(end, tail!!.total)
    }

    private suspend fun fetch(url: String, request: (String) -> (RequestBuilder2) -> Unit): JSONObject {
        val full = PluginRely.appendURLParam(url)
        return withContext(Dispatchers.IO) {
            JSONObject(GenericResult<String>(httpGeneric<String>(full, request(full)), String::class.java).getOrThrow())
        }
    }

    /**
     * The items of a page answer; [startOrder]'s episode stays (as a removed page) when off the shelf. With
     * [atTail] the answer's drama becomes the end of the list.
     */
    private fun toItems(body: JSONObject, startOrder: Int, atTail: Boolean): List<DataItem> {
        val playJson = body.optJSONObject("play") ?: return emptyList()
        val play = plays.getOrPut(playJson.getInt("play_id")) { Play(playJson) }
        val episodes = body.getJSONArray("episodes")
        val items = ArrayList<DataItem>()
        for (i in 0 until episodes.length()) {
            val json = episodes.getJSONObject(i)
            val episode = toEpisode(play, json)
            if (json.getBoolean("removed")) {
                play.removed.add(episode.episodeOrder)
                removedPlayIds.add(play.playId)
                if (episode.episodeOrder == startOrder) items.add(RemovedItem(episode))
            } else {
                items.add(episode)
            }
            if (atTail) {
                tail = play
                tailOrder = episode.episodeOrder
            }
        }
        return items
    }

    private fun toEpisode(play: Play, json: JSONObject) = EpisodeUnlockState().apply {
        val p = play.json
        playId = play.playId
        albumId = play.albumId
        episodeId = json.getLong("episode_id")
        videoId = episodeId.toString()
        seriesTitle = p.getString("title")
        episodeTitle = json.getString("title")
        episodeOrder = json.getInt("order")
        totalEpisodes = play.total
        serialStatus = p.getInt("serial_status")
        intro = p.getString("intro")
        val tags = p.getJSONArray("tags")
        tagText = (0 until tags.length()).joinToString(" ") { tags.getString(it) }
        recordNumber = p.getString("record_number")
        authorId = p.getString("author_id")
        authorName = p.getString("author")
        coverUrl = p.getString("cover")
        videoUrl = json.getString("video_url")
        duration = json.getLong("duration")
        if (episodeOrder == pageNum && play.playId == this@ShortPlayDetailViewModel.playId) playProgress = startProgress
        isDouYin = p.getInt("source_type") == SOURCE_DOUYIN
        followInfo = CheckInfo(p.getBoolean("followed"), p.getInt("follow_count"))
        likeInfo = CheckInfo(json.getBoolean("liked"), json.getInt("like_count"))
        isLocked = episodeOrder > play.free + play.unlocked
        remainingFreeEpisodes = unlockStep.toLong()
        unlockLabel = extraTag.ifEmpty { p.getString("unlock_button") }
        tipMessage = unlockHint.ifEmpty { p.getString("unlock_text") }
    }

    companion object {
        const val SOURCE_OWN = 1
        const val SOURCE_DOUYIN = 2
        const val OP_UNLOCK = 1
        val URL_PAGE = URL.URL_BASE_PHP + "/shortplay/episode/page"
        val URL_NEXT = URL.URL_BASE_PHP + "/shortplay/episode/next"
        val URL_PLAY_STATUS = URL.URL_BASE_PHP + "/shortplay/play/status"
    }
}
