/*
 * Hosts the short-drama playback page: it reads launch arguments lazily, seeds a
 * ShortPlayDetailViewModel with them, and turns the root ShortVideoSceneView's page view into a
 * pager of episode items drawn by either a DouYin delegate or an in-house delegate. onViewCreated
 * runs a fixed order: unlock config, listeners and blocks, ViewModel binding, then the series
 * load, and only once a gold task arrives the reward overlay, LifeTimer and account callback.
 * Player listener callbacks and player events both look up the item at the pager's current
 * position, then drive the play-duration tracker, the LifeTimer pause state, error and first-frame
 * reports and watch history. A page-change callback follows drama and episode order across swipes
 * to show toasts and ask the ViewModel for earlier pages.
 */
package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2

import com.bytedance.android.dy.sdk.DouYinSDK
import com.bytedance.android.dy.sdk.api.InitializeListener
import com.bytedance.playerkit.player.event.StateError
import com.bytedance.playerkit.utils.event.Event
import com.drakeet.multitype.MultiTypeAdapter
import com.dorvadex.xianRead.data.DataItem
import com.dorvadex.xianRead.douyin.DouYinInitDispatcher
import com.dorvadex.xianRead.episode.EpisodeUnlockHolder.EpisodeUnlockState
import com.dorvadex.xianRead.event.PlaybackErrorEvent
import com.dorvadex.xianRead.item.PageOutlineItem
import com.dorvadex.xianRead.item.RemovedItem
import com.dorvadex.xianRead.state.UiState
import com.torbedor.app.vod.scene.R
import com.torbedor.app.vod.scene.ui.guanyue.ShortPlayActivity
import com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.block.ClickBlock
import com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.block.EpisodeDialogBlock
import com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.block.PlayBackBlock
import com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.block.SceneBlock
import com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.util.LifeTimer
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.PauseManager
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.ShortVideoPageView
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.ShortVideoSceneView
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.episode.EpisodeInfo
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.itemdelegate.ShortPlayDouYinDelegate
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.itemdelegate.ShortPlayTorbeDorDelegate
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.toEpisodeInfo
import com.torbedor.iReader.account.Account
import com.torbedor.iReader.account.IAccountChangeCallback
import com.torbedor.iReader.adThird.AdThirdStat
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.Device
import com.torbedor.iReader.bookshelf.coldread.ColdReadHelper
import com.torbedor.iReader.bookshelf.coldread.ColdReadManager
import com.torbedor.iReader.module.idriver.ad.ADEvent
import com.torbedor.iReader.module.proxy.AdProxy
import com.torbedor.iReader.module.proxy.ProxyFactory
import com.torbedor.iReader.plugin.PluginRely
import com.torbedor.iReader.task.ReadDurationTracker
import com.torbedor.iReader.task.TaskMgr
import com.torbedor.iReader.ui.fragment.base.BaseFragment
import com.torbedor.iReader.ui.presenter.FragmentPresenter
import com.torbedor.iReader.widget.floatingview.FloatingViewListener
import com.torbedor.iReader.widget.floatingview.SerialFloatingManager
import com.torbedor.iReader.widget.floatingview.SeriesRewardFloatingView
import com.torbedor.sls.tech.PlayFailureLog
import com.torbedor.utils.LOG
import com.torbedor.widge.widget.WelfareWidget.WelfareLauncher

import org.json.JSONObject

/**
 * Registers itself as an account-change callback only inside the gold-task callback in
 * onViewCreated, and removes itself in onDestroy.
 */
class ShortPlayDetailFragment : BaseFragment<FragmentPresenter<*>>(), IAccountChangeCallback {
    private val logTag = "ssss"
    /**
     * Page name passed to PluginRely.readReport on each first-frame render event.
     */
    private val statPage = "short_play"
    /**
     * Created on first access and seeded with albumId, playId and title at that moment.
     * ViewModelProvider returns the same ViewModel for this fragment, so a new fragment instance
     * over a retained ViewModel runs these setters again.
     */
    private val viewModel: ShortPlayDetailViewModel by lazy {
        ViewModelProvider(this).get(ShortPlayDetailViewModel::class.java).apply {
            setAlbumId(albumId)
            setPlayId(playId)
            setSeriesTitle(title)
        }
    }

    // 短剧ID
    val albumId: Long by lazy {
        // Falls back to 0 when the fragment has no arguments; getLong also yields 0 for a missing
        // key.
        arguments?.getLong(KEY_ALBUM_ID) ?: 0L
    }

    val playId: Int by lazy {
        arguments?.getInt(KEY_PLAY_ID) ?: 0
    }

    /**
     * Only the value 2 takes the DouYin path in loadSeriesData; every other value, including the
     * fallback 0, marks SDK data as ready at once.
     */
    val sourceType: Int by lazy {
        arguments?.getInt(KEY_SOURCE_TYPE) ?: 0
    }

    /**
     * Passed to restorePageFromHistory; launch defaults it to true, while a missing argument reads
     * as false here.
     */
    val isUseHistory: Boolean by lazy {
        arguments?.getBoolean(KEY_USE_HISTORY) ?: false
    }

    val episodeOrder: Int by lazy {
        arguments?.getInt(KEY_EPISODE_ORDER) ?: 0
    }

    /**
     * launch may store a null from; getString then returns null and this falls back to an empty
     * string. Read first in onCreate by DeliveryReporter.init.
     */
    val from: String by lazy {
        arguments?.getString(KEY_FROM) ?: ""
    }

    /**
     * Forwarded together with from and playId to DeliveryReporter.init in onCreate.
     */
    val playData: String? by lazy {
        arguments?.getString(KEY_PLAY_DATA) ?: ""
    }

    /**
     * When true, each first-frame render event (3004) that finds a current episode posts
     * showWelfare with an 800 ms delay.
     */
    private val isOpenWelfare: Boolean by lazy {
        arguments?.getBoolean(KEY_OPEN_WELFARE) ?: false
    }

    /**
     * Seeded into the ViewModel as the series title when viewModel is first used.
     */
    val title: String by lazy {
        arguments?.getString(KEY_TITLE) ?: ""
    }

    /**
     * Album ids recorded by handlePlayItem; an id is added on every call, so repeats occur, and
     * only contains is asked of it. Emptied in onDestroy.
     */
    private val playedDramaIds = ArrayList<Long>()
    /**
     * Set in onViewCreated from the root built by onCreateView; null before that, which is why
     * callers reach it through safe calls.
     */
    var sceneView: ShortVideoSceneView? = null

    // 开始播放的时刻，用于首帧耗时上报
    private var playStartTime: Long = 0L

    /**
     * Ensures the DouYin series detail is fetched once: set true either right away when the SDK is
     * ready or in the first init-success callback, which checks it first.
     */
    var svideoReady: Boolean = false
    /**
     * Last item passed to handlePlayItem; its albumId is compared with the next item's to detect a
     * switch of drama.
     */
    var currentItem: EpisodeUnlockState? = null

    /**
     * Kept so onDestroy can unregister the same callback from the pager.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    /**
     * Mirrors player state from both listener callbacks and player events; ensureLifeTimer reads
     * it so a timer created mid-playback starts resumed.
     */
    var isPlaying = false
    /**
     * Holds the playId of the last settled episode, not its albumId.
     */
    private var currentDramaId = 0           // 当前短剧ID
    /**
     * Reset to 0 when a non-episode page settles, so the next episode settle only records its
     * order.
     */
    private var lastEpisodeOrder = 0         // 上次播放的剧集order
    /**
     * Gives the swipe direction: position minus this value is positive for a forward move.
     */
    private var lastPagePosition = 0         // 上次页面position
    private var viewPager: ViewPager2? = null
    /**
     * Created once by ensureLifeTimer after the gold task arrives; until then the ?. calls on it
     * do nothing.
     */
    private var lifeTimer: LifeTimer? = null
    /**
     * Kept so the same instance registered in the adapter can also be handed to the page view.
     */
    private var douyinDelegate: ShortPlayDouYinDelegate? = null
    /**
     * Cleared by the first checkWifiTip call, so the network toast shows at most once per
     * fragment; reportFirstFrame also reads it.
     */
    var showWifiTip = true
    /**
     * While true, handlePageSettled asks for previous data only when the settled episode order
     * equals pageNum; initRefreshListener clears it.
     */
    var initialRefreshPending = true         // 是否还未执行首次定位刷新
    /**
     * Recomputed on each episode settle as whether lastEpisodeOrder has reached totalEpisodes;
     * when false, a drag into another drama shows a toast on forward moves.
     */
    private var canAutoPlayNext = true
    /**
     * Started and paused with the player and saved in onPause; the reward overlay is given it as
     * its read duration.
     */
    val playReadDuration: ReadDurationTracker by lazy {
        ReadDurationTracker.getInstance().obtain("play")
    }
    // 追剧红包浮层
    private val rewardFloatingView: SeriesRewardFloatingView by lazy {
        SerialFloatingManager.createFloatingView(requireActivity())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Refreshes the overlay only when a non-empty old user name changes to a different one,
     * compared ignoring case, and only while APP has a current handler; returns false in every
     * case.
     */
    override fun onAfterAccountChange(oldUserName: String?, newUserName: String?): Boolean {
        // 账号切换后刷新红包浮层
        if (!TextUtils.isEmpty(oldUserName) && !oldUserName.equals(newUserName, ignoreCase = true)) {
            if (APP.getCurrHandler() != null) rewardFloatingView.refresh()
        }
        return false
    }

    override fun onBeforeAccountChange(oldUserName: String?, newUserName: String?): Boolean = false

    /**
     * Clears PauseManager before any view exists, then starts DeliveryReporter, which reads the
     * lazy from, playData and playId here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PauseManager.clear()
        DeliveryReporter.init(from, playData, playId)
    }

    /**
     * onViewCreated casts the root back to ShortVideoSceneView, so the root must stay of that
     * type.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ShortVideoSceneView(inflater.context).apply {
            setBackgroundColor(resources.getColor(R.color.zyvod_color_000000))
        }
    }

    /**
     * Clears ViewModel data, disables DeliveryReporter, removes the overlay and account callback,
     * unregisters the pager callback and releases the page view, all before super.onDestroy.
     */
    override fun onDestroy() {
        playedDramaIds.clear()
        viewModel.clearAll()
        DeliveryReporter.setEnabled(false)
        SerialFloatingManager.removeFloatingView(rewardFloatingView)
        Account.getInstance().removeAccountChangeCallback(this)
        pageChangeCallback?.let { viewPager?.unregisterOnPageChangeCallback(it) }
        sceneView?.getPageView()?.release()
        super.onDestroy()
    }

    /**
     * Saves the current episode's history and the duration tracker on each pause; the task upload
     * is posted 1500 ms later through sceneView, so nothing is posted while sceneView is null.
     */
    override fun onPause() {
        super.onPause()
        saveWatchHistory()
        rewardFloatingView.onHostPause()
        playReadDuration.save()
        sceneView?.postDelayed({ uploadTasks() }, 1500)
    }

    /**
     * The page fields are assigned before super.onResume runs, so anything it reads from them
     * already holds the play-page values.
     */
    override fun onResume() {
        mPage = "播放页"
        mPageType = "play"
        super.onResume()
    }

    /**
     * loadUnlockConfig runs before loadSeriesData so page size and unlock step reach the ViewModel
     * before the first request, and bindSceneView starts observing only after the adapter types
     * and blocks are registered.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sceneView = view as ShortVideoSceneView
        loadUnlockConfig()
        initSceneViewListener(sceneView!!)
        bindSceneView(sceneView!!)
        loadSeriesData()
        // Overlay setup, ensureLifeTimer and the account callback all live inside this callback,
        // so none of them exist until a gold task is returned.
        SerialFloatingManager.requestReadGoldTask { readGoldTask ->
            reportTaskEvent("get_mod_pendant")
            rewardFloatingView.bindTask(readGoldTask, true)
            rewardFloatingView.setReadDuration(playReadDuration)
            // The overlay's timer start and stop requests are forwarded to the LifeTimer, which is
            // created just below.
            rewardFloatingView.setFloatingListener(object : FloatingViewListener {
                override fun onStopTimer() {
                    lifeTimer?.stopTimers()
                }

                override fun onClick() {
                    reportTaskEvent("click_mod_pendant")
                }

                override fun onStartTimer() {
                    lifeTimer?.startTimers()
                }
            })
            ensureLifeTimer()
            registerAccountCallback()
        }
    }

    /**
     * Returns at once if a timer exists. Otherwise binds it to the fragment lifecycle, adds the
     * overlay as a listener with 100 as the second argument, marks it resumed if playback already
     * runs, then starts its timers.
     */
    fun ensureLifeTimer() {
        if (lifeTimer != null) return
        lifeTimer = LifeTimer().apply {
            bindLifecycle(lifecycle)
            addListener(rewardFloatingView, 100)
            if (isPlaying) markResumed()
            startTimers()
        }
    }

    private fun registerAccountCallback() {
        Account.getInstance().addAccountChangeCallback(this)
    }

    /**
     * Forwards visibility to the page view; before sceneView is set this does nothing.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        sceneView?.getPageView()?.setUserVisible(isVisibleToUser)
    }

    override fun enableGesture(): Boolean = false

    override fun enableScrollRight(): Boolean = false

    /**
     * Does nothing for a null item. window_name is added only when given and the two times only
     * when positive; for example launchTime 0 leaves launch_time out while the series and episode
     * fields are always sent.
     */
    fun reportEvent(
        eventName: String,
        item: EpisodeUnlockState?,
        windowName: String? = null,
        launchTime: Long = 0,
        connSumUseTime: Long = 0,
    ) {
        if (item == null) return
        val management = JSONObject()
        windowName?.let { management.put("window_name", it) }
        if (launchTime > 0) management.put("launch_time", launchTime)
        if (connSumUseTime > 0) management.put("connsum_usetime", connSumUseTime)
        management.put("duanju_name", item.seriesTitle)
        management.put("duanju_id", item.playId.toString())
        management.put("juji_id", item.episodeId.toString())
        management.put("juji_name", item.episodeTitle)
        AdThirdStat.onEvent(eventName, management)
    }

    /**
     * Every task event carries the same fixed task_name.
     */
    fun reportTaskEvent(eventName: String) {
        val management = JSONObject()
        management.put("task_name", "看剧赚金币")
        AdThirdStat.onEvent(eventName, management)
    }

    /**
     * Passes the fields to PlayFailureLog in order; listener failures use player type 2 and player
     * events use 0.
     */
    fun reportPlayError(
        playerType: Int, duanjuId: String, jujiId: String, duanjuName: String,
        playId: String, order: String, message: String,
    ) {
        PlayFailureLog(playerType, duanjuId, jujiId, duanjuName, playId, order, message).report(false)
    }

    /**
     * Asks AdProxy synchronously for the unlock strategy; the ViewModel keeps its own values
     * unless a reply exists and its states is 0. Missing keys fall back to 10 per page, 5 per
     * unlock, a default hint and an empty tag.
     */
    fun loadUnlockConfig() {
        val bundle = Bundle()
        bundle.putString("transact_command", "get_video_play_unlock_tatic")
        val call = ProxyFactory.createProxy(AdProxy::class.java).transact(bundle, null)
        if (call == null || call.getInt("states", -1) != 0) return
        viewModel.setPageSize(call.getInt("startVideo", 10))
        viewModel.setUnlockStep(call.getInt("unlockNum", 5))
        val rawText = call.getString("unlockWindowText", "看广告解锁后续精彩内容")
        viewModel.setUnlockHint(rawText)
        val extraTag = call.getString("unlockWindowButton", "")
        viewModel.setExtraTag(extraTag)
    }

    /**
     * The flag is cleared before the network check, so even on a connection that shows no toast
     * the single check is spent.
     */
    fun checkWifiTip(item: EpisodeUnlockState) {
        if (showWifiTip) {
            showWifiTip = false
            if (isNotWifi()) {
                PluginRely.showToast("当前为非wifi网络，请注意流量消耗")
            }
        }
    }

    /**
     * Skipped only when all three hold: pageNum above 1, episode order 1 modulo 30 (1, 31, 61 and
     * so on) and the tip flag still set. Example: playStartTime 1000 and now 1450 give
     * connsum_usetime 450.
     */
    fun reportFirstFrame(item: EpisodeUnlockState) {
        if (viewModel.pageNum > 1 && item.episodeOrder % 30 == 1 && showWifiTip) return
        val now = System.currentTimeMillis()
        reportEvent(
            "task_duanju_firstframeplay",
            item,
            launchTime = playStartTime,
            connSumUseTime = now - playStartTime,
        )
    }

    /**
     * An exception, an index out of range or a non-episode item at the current position all yield
     * null.
     */
    fun currentEpisodeInfo(): EpisodeInfo? {
        val state = (sceneView?.getPageView()?.let { pv ->
            try {
                val pos = pv.viewPager.currentItem
                pv.adapter.items.getOrNull(pos) as? EpisodeUnlockState
            } catch (_: Exception) { null }
        })
        return state?.toEpisodeInfo()
    }

    /**
     * Returns early with no scene view or when the current page is not an episode; otherwise
     * saves, syncs and updates album progress from the item's order and playProgress.
     */
    private fun saveWatchHistory() {
        val item = sceneView?.getPageView()?.let { pv ->
            try {
                val pos = pv.viewPager.currentItem
                pv.adapter.items.getOrNull(pos) as? EpisodeUnlockState
            } catch (_: Exception) { null }
        } ?: return
        val model = ColdReadHelper.toReadHistory(item)
        ColdReadManager.saveHistory(model)
        ColdReadManager.syncHistory(model)
        ColdReadManager.updateProgress(item.albumId.toString(), item.episodeOrder, item.playProgress)
    }

    // 切换到新的短剧时保存上一部的记录
    private fun handlePlayItem(item: EpisodeUnlockState) {
        // On the first call previous is null, so nothing is saved and no toast shows; later the
        // block runs only when the album changes.
        val previous = currentItem
        if (previous == null || item.albumId != previous.albumId) {
            previous?.let { ColdReadManager.saveHistory(ColdReadHelper.toReadHistory(it)) }
            // Progress for the previous album is updated only when ColdReadManager treats that
            // album id as a cold read.
            if (ColdReadManager.isColdRead(previous?.albumId?.toString())) {
                previous?.let {
                    ColdReadManager.updateProgress(it.albumId.toString(), it.episodeOrder, it.playProgress)
                }
            }
            // The toast needs a previous drama and an album not yet played here, so returning to
            // an earlier drama stays silent.
            if (previous != null && !playedDramaIds.contains(item.albumId)) {
                PluginRely.showToast("当前短剧已播完，为您推荐下一个短剧")
            }
        }
        // Runs on every call, so the tracker is retagged with the playId even when the album is
        // unchanged.
        playReadDuration.setBookId(item.playId.toString())
        playReadDuration.setBookType("shortplay")
        playedDramaIds.add(item.albumId)
        currentItem = item
    }

    /**
     * Only the values -1 and 3 from Device.getNetType give false; every other type gives true.
     */
    private fun isNotWifi(): Boolean {
        val networkType = Device.getNetType()
        return networkType != -1 && networkType != 3
    }

    /**
     * Sets the loading flag on both the ViewModel and the scene view; states other than the three
     * handled are ignored.
     */
    private fun handleUiState(sceneView: ShortVideoSceneView, state: UiState) {
        when (state) {
            is UiState.Loading -> {
                viewModel.setLoading(true)
                sceneView.startLoading()
            }

            is UiState.Success -> {
                viewModel.setLoading(false)
                sceneView.finishLoading(state.isRefresh, true, state.hasMore, false)
                // After the first refresh that lands past page 1, the jump to the matching episode
                // is posted to run after this state has been handled; initRefreshListener clears
                // the flag so it happens once.
                if (state.isRefresh && viewModel.pageNum > 1 && initialRefreshPending) {
                    this.sceneView?.post { initRefreshListener() }
                }
            }

            is UiState.Error -> {
                viewModel.setLoading(false)
                sceneView.finishLoading(state.isRefresh, false, false, state.isEmpty)
                // A blank message is reported with a fixed network-error text.
                if (TextUtils.isEmpty(state.message)) {
                    DeliveryReporter.reportPlayResult(false, "网络错误")
                } else {
                    DeliveryReporter.reportPlayResult(false, state.message)
                }
            }

            else -> {}
        }
    }

    /**
     * History restore and the interactive data request always run first; only the series detail
     * fetch depends on sourceType.
     */
    private fun loadSeriesData() {
        viewModel.restorePageFromHistory(isUseHistory)
        viewModel.requestInteractiveData(playId, albumId, true, isLoadMore = false)
        when (sourceType) {
            2 -> {
                // With the SDK ready the detail is fetched at once; otherwise the fetch waits on
                // DouYinInitDispatcher.
                if (DouYinSDK.getInstance().isSVideoReady) {
                    svideoReady = true
                    viewModel.fetchSeriesDetail(albumId, true)
                } else {
                    DouYinInitDispatcher.addListener(object : InitializeListener {
                        override fun onInitializeSuccess() {
                            LOG.d(logTag, "douyin onInitializeSuccess")
                            if (!svideoReady) {
                                svideoReady = true
                                viewModel.fetchSeriesDetail(albumId, true)
                            }
                        }

                        // A failed init is only logged, so the DouYin detail is never fetched in
                        // that case.
                        override fun onInitializeFail(code: Int) {
                            LOG.d(logTag, "douyin onInitializeFail code:$code")
                        }
                    })
                    // Registers the dispatcher with the SDK only when its listener list holds at
                    // most one entry after the add above.
                    if (DouYinInitDispatcher.listeners.size <= 1) {
                        DouYinSDK.getInstance().registerInitializeListener(DouYinInitDispatcher)
                    }
                }
            }

            else -> {
                // Non-DouYin sources do not wait for any SDK.
                viewModel.setSdkDataReady(true)
            }
        }
    }

    /**
     * DeliveryReporter is told first; a jump to the main page needs shouldBackToMain, a non-zero
     * tab and a non-empty URL, and the activity finishes in every case.
     */
    fun exitPage() {
        DeliveryReporter.onExit()
        if (DeliveryReporter.shouldBackToMain()) {
            val tab = DeliveryReporter.mainTab()
            if (tab != 0 && DeliveryReporter.mainUrl().isNotEmpty()) {
                PluginRely.jumpToMainPage(requireActivity(), tab, DeliveryReporter.mainUrl())
            }
        }
        activity?.finish()
    }

    /**
     * Binds the page view to viewLifecycleOwner, so this must run from onViewCreated or later.
     */
    private fun initSceneViewListener(sceneView: ShortVideoSceneView) {
        sceneView.setBackListener(object : ShortVideoSceneView.BackListener {
            override fun onBack() {
                exitPage()
            }
        })

        // 创建抖音代理
        douyinDelegate = ShortPlayDouYinDelegate {
            // Each item drawn by the DouYin delegate gets a ClickBlock tied to this fragment and
            // the shared ViewModel.
            it.addBlock(ClickBlock(this@ShortPlayDetailFragment, viewModel))
        }

        val pv = sceneView.getPageView()
        pv.bind(viewLifecycleOwner, viewModel)

        // Register all item types
        pv.adapterApply {
            // One class, two delegates: the linker returns 0 for isDouYin items and 1 otherwise,
            // indexes into the order the delegates are passed to to().
            register(EpisodeUnlockState::class)
                .to(
                    douyinDelegate!!,
                    ShortPlayTorbeDorDelegate {
                        it.addBlock(ClickBlock(this@ShortPlayDetailFragment, viewModel))
                    }
                )
                .withLinker { _, item ->
                    if (item.isDouYin) 0 else 1
                }

            register(RemovedItem::class.java, RemovedItemDelegate())
            register(PageOutlineItem::class.java, PageOutLineItemDelegate())
        }

        pv.setDouYinDelegate(douyinDelegate)

        // 返回按钮 Block
        this.sceneView?.getBlockManager()?.addBlock(PlayBackBlock(this, viewModel))

        // 选集弹窗 Block
        pv.blockGroup?.addBlock(EpisodeDialogBlock(this, viewModel))
        pv.blockGroup?.addBlock(SceneBlock(this, viewModel))

        // These callbacks and the event handler below apply the same pause and resume updates to
        // the tracker, LifeTimer and isPlaying, so a change to one path should be matched in the
        // other.
        pv.setPlayerEventListener(object : ShortVideoPageView.PlayerEventListener {
            override fun onUnlockFailed() {
                PluginRely.showToast("解锁失败，请再试一次吧~")
            }

            // Marks the start time that reportFirstFrame measures from.
            override fun onPlayPrepare() {
                playStartTime = System.currentTimeMillis()
            }

            override fun onUnlockSuccess() {
                viewModel.unlockEpisodes()
            }

            // pop_window is sent only when the current page is an episode; the ad entrance event
            // fires regardless.
            override fun onLockDialogShow() {
                val item = pv.let { v ->
                    try {
                        val pos = v.viewPager.currentItem
                        v.adapter.items.getOrNull(pos) as? EpisodeUnlockState
                    } catch (_: Exception) { null }
                }
                if (item != null) reportEvent("pop_window", item, "短剧加锁弹窗")
                ADEvent.adEvent2VideoEntrance("VIDEOFREE")
            }

            // Nothing is reported when the current page is not an episode. When code is null or
            // differs from the item's albumId, the raw code and errorCode are sent as strings, and
            // a null becomes "null"; otherwise the item's own ids are sent. Playback is marked
            // paused in every case.
            override fun onPlayerFailed(code: Long?, errorCode: Long?, map: Map<String, Any>?) {
                val item = pv.let { v ->
                    try {
                        val pos = v.viewPager.currentItem
                        v.adapter.items.getOrNull(pos) as? EpisodeUnlockState
                    } catch (_: Exception) { null }
                }
                if (item != null) {
                    if (code == null || item.albumId != code) {
                        reportPlayError(2,
                            code.toString(), errorCode.toString(), "",
                            "", "", map?.get("msg").toString(),
                        )
                    } else {
                        reportPlayError(2,
                            item.playId.toString(), item.episodeId.toString(), item.seriesTitle,
                            item.playId.toString(), item.episodeOrder.toString(), map?.get("msg").toString(),
                        )
                    }
                }
                playReadDuration.pause()
                lifeTimer?.markPaused()
                isPlaying = false
            }

            override fun onPlayerPause(code: Long?, errorCode: Long?, map: Map<String, Any>?) {
                playReadDuration.pause(); lifeTimer?.markPaused(); isPlaying = false
            }

            override fun onPlayerResume(code: Long?, errorCode: Long?, map: Map<String, Any>?) {
                playReadDuration.start(); lifeTimer?.markResumed(); isPlaying = true
            }

            // reportFirstFrame runs before checkWifiTip, so on the first start it still sees the
            // tip flag set; handlePlayItem runs last and updates currentItem.
            override fun onPlayerStart(code: Long?, errorCode: Long?, map: Map<String, Any>?) {
                val item = pv.let { v ->
                    try {
                        val pos = v.viewPager.currentItem
                        v.adapter.items.getOrNull(pos) as? EpisodeUnlockState
                    } catch (_: Exception) { null }
                }
                if (item != null) {
                    viewModel.setSeriesInfo(item.toEpisodeInfo())
                    reportFirstFrame(item)
                    checkWifiTip(item); handlePlayItem(item)
                }
                isPlaying = true; playReadDuration.start(); lifeTimer?.markResumed()
            }

            override fun onPlayerStop(code: Long?, errorCode: Long?, map: Map<String, Any>?) {
                playReadDuration.pause(); lifeTimer?.markPaused(); isPlaying = false
            }

            // Completion, progress and restart callbacks do nothing here.
            override fun onPlayerComplete(code: Long?, errorCode: Long?, map: Map<String, Any>?) {}
            override fun onPlayerProgress(code: Long?, errorCode: Long?, i: Int, map: Map<String, Any>?) {}
            override fun onPlayerRestart(code: Long?, errorCode: Long?, map: Map<String, Any>?) {}
        })

        // 播放器事件处理
        pv.setPlayerEventHandler { event ->
            handlePlayerEvent(pv, sceneView, event)
        }

        // 页面切换回调
        viewPager = pv.viewPager
        // Defers handling during drags: a selection made while scrolling is only stored and is
        // handled once scrolling goes idle.
        val callback = object : ViewPager2.OnPageChangeCallback() {
            // 0 is ViewPager2's idle scroll state.
            private var scrollState = 0
            // -1 means no stored selection.
            private var pendingPosition = -1
            // uuid of the last handled item, used to drop repeat settles.
            private var selectedUuid: String? = null

            // Runs once per settled page. A drag only counts as settled when the scroll state
            // returns to 0 (see onPageScrollStateChanged), and a programmatic jump counts at once.
            // The uuid check below drops repeat settles for the same item. pendingPosition is
            // cleared after use, so a later idle state does not pass it in again.
            private fun handlePageSettled(position: Int, isPageDragged: Boolean) {
                val adapter = viewPager?.adapter as MultiTypeAdapter
                // Anything at the position that is not a DataItem is ignored.
                val dataItem = (adapter.items.getOrNull(position) as? DataItem) ?: return
                if (dataItem.uuid == selectedUuid) {
                    LOG.d(
                        pv.logTag,
                        "ON_PAGE_SELECTED AdapterCallbacks item.uuid == itemUuid return!!!"
                    )
                    return
                }
                selectedUuid = dataItem.uuid
                // An outline page is unwrapped to its episode, so it goes through the episode
                // branch below.
                val realItem = if (dataItem is PageOutlineItem) dataItem.episode else dataItem
                val tailHasLoadMore: Boolean
                if (realItem is EpisodeUnlockState) {
                    reportEvent("enter_play_page", realItem)
                    viewModel.setSeriesInfo(realItem.toEpisodeInfo())
                    // DouYin episodes pass true to loadPrevious and in-house episodes pass false.
                    tailHasLoadMore = realItem.isDouYin
                    // First episode seen or a programmatic jump: only the order is recorded.
                    // Example: lastEpisodeOrder 0 and a drag to episode 5 just store 5.
                    if (lastEpisodeOrder == 0 || !isPageDragged) {
                        lastEpisodeOrder = realItem.episodeOrder
                    } else if (!canAutoPlayNext && currentDramaId != realItem.playId) {
                        if ((position - lastPagePosition) > 0) {
                            PluginRely.showToast("当前短剧已播完，自动为您播放下一个短剧")
                        }
                    } else if (currentDramaId == realItem.playId) {
                        // For a drama in removedPlayIds the episode jump is compared with the page
                        // jump. Example: order 3 at position 10, then position 11 (delta 1) with
                        // order 5 gives 2 > 1, so the toast names episode 5; backward, delta -1
                        // with order 3 to 1 gives -2 < -1.
                        val currentEpisodeOrder = realItem.episodeOrder
                        if (viewModel.removedPlayIds.contains(currentDramaId)) {
                            val delta = position - lastPagePosition
                            if (delta > 0) {
                                if (currentEpisodeOrder - lastEpisodeOrder > delta) {
                                    PluginRely.showToast("下架剧集暂时无法观看，自动为您播放第${currentEpisodeOrder}集")
                                }
                            } else if (currentEpisodeOrder - lastEpisodeOrder < delta) {
                                PluginRely.showToast("下架剧集暂时无法观看，自动为您播放第${currentEpisodeOrder}集")
                            }
                        }
                        lastEpisodeOrder = currentEpisodeOrder
                    }
                    currentDramaId = realItem.playId
                    // Computed after lastEpisodeOrder is updated; for example order 20 of 20
                    // episodes sets it true.
                    canAutoPlayNext = lastEpisodeOrder >= realItem.totalEpisodes
                } else {
                    if (realItem is PageOutlineItem) viewModel.setSeriesInfo(realItem.episode.toEpisodeInfo())
                    // Non-episode pages pass true to loadPrevious and reset the stored order.
                    tailHasLoadMore = true
                    lastEpisodeOrder = 0
                }
                // Recorded after handling so the next delta starts from this position.
                lastPagePosition = position
                // Once the initial jump is done every settle asks for previous data; before that,
                // only when lastEpisodeOrder equals pageNum, for example pageNum 3 with episode 3
                // settled.
                if (!initialRefreshPending || viewModel.pageNum == lastEpisodeOrder) viewModel.loadPrevious(tailHasLoadMore)
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                scrollState = state
                if (state == 0 && pendingPosition >= 0) {
                    handlePageSettled(pendingPosition, true)
                    pendingPosition = -1
                }
            }

            // Acts at once only when no scroll is under way; during a scroll each later selection
            // overwrites the stored one, so only the last is handled.
            override fun onPageSelected(position: Int) {
                if (scrollState == 0) {
                    handlePageSettled(position, false)
                } else {
                    pendingPosition = position
                }
            }
        }
        // Stored so onDestroy can unregister it.
        pageChangeCallback = callback
        viewPager?.registerOnPageChangeCallback(callback)
    }

    /** 播放事件处理 */
    private fun handlePlayerEvent(
        pv: ShortVideoPageView, sceneView: ShortVideoSceneView, event: Event,
    ) {
        // Unlisted codes are ignored. Each branch reads the current item as the listener callbacks
        // do, and a non-episode page only skips the item-specific reports.
        when (event.code()) {
            // 开始播放
            2004 -> {
                val item = sceneView.getPageView().let { v ->
                    try {
                        val pos = v.viewPager.currentItem
                        v.adapter.items.getOrNull(pos) as? EpisodeUnlockState
                    } catch (_: Exception) { null }
                }
                if (item != null) {
                    reportFirstFrame(item)
                }
                // Runs even when no current episode is found.
                isPlaying = true; playReadDuration.start(); lifeTimer?.markResumed()
            }
            // 暂停、停止
            2005, 10003 -> {
                playReadDuration.pause(); lifeTimer?.markPaused(); isPlaying = false
            }
            // 播放出错
            2009 -> {
                playReadDuration.pause(); lifeTimer?.markPaused(); isPlaying = false
                val errVideoInfo = sceneView.getPageView().let { v ->
                    try {
                        val pos = v.viewPager.currentItem
                        v.adapter.items.getOrNull(pos) as? EpisodeUnlockState
                    } catch (_: Exception) { null }
                }
                if (errVideoInfo != null) {
                    // Player type 0 here, versus 2 in onPlayerFailed.
                    reportPlayError(0,
                        errVideoInfo.playId.toString(), errVideoInfo.episodeId.toString(),
                        errVideoInfo.seriesTitle, errVideoInfo.playId.toString(),
                        errVideoInfo.episodeOrder.toString(), (event as? StateError)?.e?.message ?: "",
                    )
                }
                // Reported even with no current item; the message is empty when the event is not a
                // StateError or carries no exception.
                DeliveryReporter.reportRenderResult(false, (event as? StateError)?.e?.message ?: "")
            }
            // 首帧渲染
            3004 -> {
                val frameItem = sceneView.getPageView().let { v ->
                    try {
                        val pos = v.viewPager.currentItem
                        v.adapter.items.getOrNull(pos) as? EpisodeUnlockState
                    } catch (_: Exception) { null }
                }
                if (frameItem != null) {
                    viewModel.setSeriesInfo(frameItem.toEpisodeInfo())
                    checkWifiTip(frameItem); handlePlayItem(frameItem)
                    // The delay runs on the page view's handler.
                    if (isOpenWelfare) { pv.handler.postDelayed({ showWelfare() }, 800) }
                }
                DeliveryReporter.reportRenderResult(true, "首帧渲染成功")
                // Reports playId when non-zero, otherwise albumId; for example playId 0 and
                // albumId 88 report "88".
                PluginRely.readReport((if (playId != 0) playId else albumId).toString(), statPage)
            }
            // START_PLAYBACK
            100001 -> {
                LOG.d(pv.logTag, "START_PLAYBACK")
                val startItem = sceneView.getPageView().let { v ->
                    try {
                        val pos = v.viewPager.currentItem
                        v.adapter.items.getOrNull(pos) as? EpisodeUnlockState
                    } catch (_: Exception) { null }
                }
                if (startItem != null) {
                    // These fields are set before reportPlayResult is called below.
                    DeliveryReporter.setDramaId(startItem.playId); DeliveryReporter.setSeriesTitle(startItem.seriesTitle)
                    DeliveryReporter.setEpisodeId(startItem.episodeId); DeliveryReporter.setEpisodeTitle(startItem.episodeTitle)
                }
                DeliveryReporter.reportPlayResult(true, "投放短剧播放成功")
                // Also restarts the timer that reportFirstFrame measures from.
                playStartTime = System.currentTimeMillis()
            }
            // START_PLAYBACK_ERROR
            100002 -> {
                playReadDuration.pause(); lifeTimer?.markPaused(); isPlaying = false
                // Falls back to a fixed parser-error text when the event is not a
                // PlaybackErrorEvent or its message is empty.
                var errMsg = ((event as? PlaybackErrorEvent)?.message) ?: ""
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = "播放器内部解析错误"
                }
                LOG.d(pv.logTag, "START_PLAYBACK_ERROR message:$errMsg")
                val errStartItem = sceneView.getPageView().let { v ->
                    try {
                        val pos = v.viewPager.currentItem
                        v.adapter.items.getOrNull(pos) as? EpisodeUnlockState
                    } catch (_: Exception) { null }
                }
                if (errStartItem != null) {
                    reportPlayError(0,
                        errStartItem.playId.toString(), errStartItem.episodeId.toString(),
                        errStartItem.seriesTitle, errStartItem.playId.toString(),
                        errStartItem.episodeOrder.toString(), errMsg,
                    )
                }
                DeliveryReporter.reportPlayResult(false, errMsg)
            }
        }
    }

    /**
     * The page view moves to the item the predicate accepts, an episode whose order equals
     * pageNum; the flag is cleared right after, whether or not an item matches.
     */
    private fun initRefreshListener() {
        // 定位到与当前页码对应的剧集
        sceneView?.getPageView()?.swipeToKeyVideo {
            val holder = this as? EpisodeUnlockState
            holder != null && holder.episodeOrder == viewModel.pageNum
        }
        initialRefreshPending = false
    }

    /**
     * 绑定 ShortVideoSceneView 与 ViewModel，并观察 UI 状态
     */
    private fun bindSceneView(
        view: ShortVideoSceneView
    ) {
        // The ViewModel serves as both refresh and load-more listener.
        view.setRefreshListener(viewModel)
        view.setLoadMoreListener(viewModel)
        view.setRefreshEnabled(false)  // 禁止下拉刷新
        // The page shows loading before observing, so it stays in that state until the first
        // UiState arrives.
        view.startLoading()

        // Tied to viewLifecycleOwner, so updates stop once the view is destroyed.
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            handleUiState(view, state)
        }
    }

    /**
     * Key constants shared by launch and the lazy argument readers above.
     */
    companion object {
        const val KEY_ALBUM_ID = "short_album_id"
        const val KEY_TITLE = "arg_title"
        const val KEY_OPEN_WELFARE = "open_welfare"
        const val KEY_PLAY_ID = "short_play_id"
        const val KEY_USE_HISTORY = "play_location_use_history"
        const val KEY_EPISODE_ORDER = "episode_order"
        const val KEY_SOURCE_TYPE = "source_type"
        const val KEY_FROM = "toufang"
        const val KEY_PLAY_DATA = "short_play_data"

        /** 打开短剧播放页 */
        @JvmStatic @JvmOverloads
        fun launch(
            ctx: Context?, albumId: Long, sourceType: Int, playId: Int,
            isUseHistory: Boolean = true, episodeOrder: Int = 1, title: String = "",
            from: String? = null, playData: String = "",
        ) {
            // Every argument except the open-welfare flag is written; episodeOrder defaults to 1
            // here while the fragment's reader falls back to 0.
            val intent = Intent(ctx, ShortPlayActivity::class.java)
            intent.putExtras(Bundle().apply {
                putLong(KEY_ALBUM_ID, albumId)
                putInt(KEY_PLAY_ID, playId)
                putInt(KEY_SOURCE_TYPE, sourceType)
                putBoolean(KEY_USE_HISTORY, isUseHistory)
                putInt(KEY_EPISODE_ORDER, episodeOrder)
                putString(KEY_TITLE, title)
                putString(KEY_FROM, from)
                putString(KEY_PLAY_DATA, playData)
            })
            ctx?.startActivity(intent)
        }

        /**
         * Posted 1500 ms after each pause from onPause.
         */
        private fun uploadTasks() {
            TaskMgr.getInstance().uploadTasks()
        }

        /**
         * Uses the current activity at call time, which after the 800 ms delay need not be this
         * fragment's host; skipped when there is none.
         */
        private fun showWelfare() {
            if (PluginRely.getCurrActivity() != null) {
                WelfareLauncher.open(PluginRely.getCurrActivity())
            }
        }
    }
}
