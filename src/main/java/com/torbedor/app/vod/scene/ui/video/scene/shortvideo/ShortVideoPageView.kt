/*
 * Runs a vertical ViewPager2 of episode pages, playing the page that is currently selected. New
 * lists go through submit, which diffs them into the adapter and then keeps the current page or
 * selects again. Selecting a page closes the previous one with leave, which stops it, counts its
 * played time and reports it. The new page then starts with start, either through the shared
 * PlaybackController or through the SDK layout set on the holder. The player's events come back to
 * the page through onPlayerEvent or SdkRelay. Playback only runs while both userVisible and
 * hostResumed are true, which setActive keeps up to date.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo

import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bytedance.android.dy.sdk.api.series.light.ISeriesLightLayout
import com.bytedance.android.dy.sdk.api.series.listener.SeriesLightPlayListener
import com.bytedance.playerkit.player.event.InfoProgressUpdate
import com.bytedance.playerkit.player.playback.PlaybackController
import com.bytedance.playerkit.utils.event.Dispatcher
import com.bytedance.playerkit.utils.event.Event
import com.dorvadex.xianRead.datasource.DataSource2
import com.dorvadex.xianRead.episode.EpisodeUnlockHolder.EpisodeUnlockState
import com.dorvadex.xianRead.event.PlaybackErrorEvent
import com.dorvadex.xianRead.player.VideoViewProvider
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.app.view.block.Block
import com.torbedor.app.view.block.BlockGroup
import com.torbedor.app.view.block.BlockManager
import com.torbedor.app.vod.scene.R
import com.torbedor.app.vod.scene.ui.video.scene.ListDiffCallbackFactory
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.ViewPagerBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.itemdelegate.ShortPlayDouYinDelegate
import org.json.JSONObject
import java.util.WeakHashMap

/**
 * The vertical pager of episode pages. The page that settles is the one that plays: through the shared playback
 * controller when its holder has a VideoView, else through the short-drama SDK's layout; a locked episode waits for
 * its unlock. Each page's BlockManager hears its player ("play_back_event": the player's events, or the SDK's
 * "player_start".. "player_complete"; "player_progress"; "video_view_bind" when it becomes or stops being the current
 * page; "track_play_time" when it is left). A finished episode moves on to the next page ("completed_event" on this
 * view's own blocks). Playback pauses while the host is paused or hidden.
 */
class ShortVideoPageView(context: Context) : FrameLayout(context) {

    /** Unlock and prepare calls for every page; the player calls for pages played by the short-drama SDK. */
    interface PlayerEventListener {
        /**
         * The unlock and prepare calls have empty defaults, so a listener only has to implement
         * the player calls.
         */
        fun onUnlockFailed() {}
        fun onPlayPrepare() {}
        fun onUnlockSuccess() {}
        fun onLockDialogShow() {}
        fun onPlayerStart(seriesId: Long?, episodeId: Long?, extra: Map<String, Any>?)
        fun onPlayerPause(seriesId: Long?, episodeId: Long?, extra: Map<String, Any>?)
        fun onPlayerResume(seriesId: Long?, episodeId: Long?, extra: Map<String, Any>?)
        fun onPlayerStop(seriesId: Long?, episodeId: Long?, extra: Map<String, Any>?)
        fun onPlayerRestart(seriesId: Long?, episodeId: Long?, extra: Map<String, Any>?)
        fun onPlayerComplete(seriesId: Long?, episodeId: Long?, extra: Map<String, Any>?)

        /** [errorCode] is the SDK's error; extra["msg"] says why. */
        fun onPlayerFailed(seriesId: Long?, errorCode: Long?, extra: Map<String, Any>?)
        /**
         * The percent is the SDK's own figure; SdkRelay also uses it to work out the item's play
         * progress.
         */
        fun onPlayerProgress(seriesId: Long?, episodeId: Long?, percent: Int, extra: Map<String, Any>?)
    }

    /**
     * A new Page is made each time a different page is selected. Its position can change when
     * items are inserted before it.
     */
    private class Page(var position: Int, val item: Any, val holder: RecyclerView.ViewHolder, val manager: BlockManager?) {
        /**
         * Set only once start gets past the lock and visibility checks. leave reports played time
         * only for pages that started.
         */
        var started = false
        /**
         * Makes sure onLockDialogShow fires only once for each selection of a locked page.
         */
        var lockShown = false
        var playing = false
            private set
        var playingSince = 0L
        var playedMs = 0L

        /**
         * Null for holders that do not carry an SDK layout under the light_layout tag, such as
         * holders with their own player.
         */
        val layout get() = holder.itemView.getTag(R.id.light_layout) as? ISeriesLightLayout

        /**
         * Adds the time since the last call whenever the page was playing, then restarts the
         * clock. For example, playing from 1000 and called with false at 4500 adds 3500 ms.
         * Calling it again with the same value never counts a span twice.
         */
        fun playingNow(value: Boolean) {
            val now = SystemClock.uptimeMillis()
            if (playing) playedMs += now - playingSince
            playing = value
            playingSince = now
        }
    }

    val logTag = "ShortVideoPageView"
    val viewPager = ViewPager2(context)
    val adapter = MultiTypeAdapter()
    /**
     * The RecyclerView that ViewPager2 keeps as its first child. select uses it to look up view
     * holders.
     */
    val recyclerView: RecyclerView get() = viewPager.getChildAt(0) as RecyclerView
    val blockGroup = BlockGroup()

    private val blockManager = BlockManager(context)
    private val controller = PlaybackController()
    /**
     * Weak keys let a page's BlockManager be collected. The map ensures each manager gets only one
     * RelayBlock.
     */
    private val relayed = WeakHashMap<BlockManager, Boolean>()
    private var playerEventListener: PlayerEventListener? = null
    private val addedListeners = ArrayList<PlayerEventListener>()
    private var playerEventHandler: ((Event) -> Unit)? = null
    private var douYinDelegate: ShortPlayDouYinDelegate? = null
    private var current: Page? = null
    private var userVisible = true
    private var hostResumed = true

    init {
        viewPager.orientation = ViewPager2.ORIENTATION_VERTICAL
        viewPager.adapter = adapter
        blockManager.registerService(this)
        blockManager.addBlock(blockGroup.addBlock(ViewPagerBlock(viewPager)))
        addView(blockManager.createView(FrameLayout(context)), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // the pager's blocks are bound to the pager itself, so a block added later (SceneBlock) binds at once
        blockManager.bindData(this)
        // Every event from the shared player goes to the page that is currently selected.
        controller.addPlaybackListener(Dispatcher.EventListener { onPlayerEvent(it) })
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                select(position)
            }
        })
    }

    /** Shows [source]'s items, and pauses and resumes playback with [owner]. */
    fun bind(owner: LifecycleOwner, source: DataSource2<*>) {
        // A null list counts as an empty one.
        source.dataSource.observe(owner) { submit(it.orEmpty()) }
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                // Lifecycle changes keep the current visibility and only change the host's resumed
                // flag.
                Lifecycle.Event.ON_RESUME -> setActive(userVisible, true)
                Lifecycle.Event.ON_PAUSE -> setActive(userVisible, false)
                else -> Unit
            }
        })
    }

    fun adapterApply(action: MultiTypeAdapter.() -> Unit) {
        adapter.action()
    }

    internal fun setDouYinDelegate(delegate: ShortPlayDouYinDelegate?) {
        douYinDelegate = delegate
    }

    fun setPlayerEventListener(listener: PlayerEventListener) {
        playerEventListener = listener
    }

    /** Blocks hear the player calls beside the screen's own listener. */
    fun addPlayerEventListener(listener: PlayerEventListener) {
        addedListeners.add(listener)
    }

    private fun listeners(call: PlayerEventListener.() -> Unit) {
        // The screen's own listener is called first, then the added listeners in the order they
        // were added.
        playerEventListener?.call()
        addedListeners.forEach(call)
    }

    /** [handler] hears every event of the own player, and START_PLAYBACK (100001) or its error (100002). */
    fun setPlayerEventHandler(handler: (Event) -> Unit) {
        playerEventHandler = handler
    }

    fun setUserVisible(visible: Boolean) {
        setActive(visible, hostResumed)
    }

    /** Moves to the first item for which [predicate] holds; false when none does. */
    fun swipeToKeyVideo(predicate: Any.() -> Boolean): Boolean {
        val index = adapter.items.indexOfFirst { it.predicate() }
        if (index < 0) return false
        // There is no smooth scroll. onPageSelected then does the selecting.
        viewPager.setCurrentItem(index, false)
        return true
    }

    /** Stops playback and lets go of the players. */
    fun release() {
        // The current page is left first, so its played time is reported before the players are
        // let go.
        leave()
        controller.unbind()
        douYinDelegate?.releaseLayouts()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun submit(list: List<Any?>) {
        val old = adapter.items
        val new = list.filterNotNull()
        val diff = DiffUtil.calculateDiff(ListDiffCallbackFactory.factory.createCallback(old, new))
        adapter.items = new
        diff.dispatchUpdatesTo(adapter)
        val page = current
        // The check is by identity. If the current item is gone, was replaced, or now sits at
        // another position, the page is selected again after layout. A shifted item keeps its
        // page, because select finds the same holder and item.
        if (page == null || adapter.items.getOrNull(page.position) !== page.item) {
            post { select(viewPager.currentItem) }
            return
        }
        // The item is unchanged but may have been unlocked, so its lock view is refreshed and a
        // page that has not started tries again.
        page.manager?.postEvent("refresh_lock_status", true)
        if (!page.started) start(page)
    }

    private fun select(position: Int) {
        // A position with no item is ignored.
        val item = adapter.items.getOrNull(position) ?: return
        val holder = recyclerView.findViewHolderForAdapterPosition(position)
        if (holder == null) {
            // Not laid out yet: try again once it is.
            if (isAttachedToWindow) post { if (viewPager.currentItem == position) select(position) }
            return
        }
        current?.takeIf { it.holder === holder && it.item === item }?.let {
            // The same page, moved by items put in before it.
            it.position = position
            return
        }
        leave()
        // A holder with no BlockManager tag gets a page with no manager, and its blocks hear no
        // events.
        val page = Page(position, item, holder, holder.itemView.tag as? BlockManager)
        current = page
        page.manager?.let { manager ->
            if (relayed.put(manager, true) == null) manager.addBlock(RelayBlock())
            manager.postEvent("video_view_bind", true)
        }
        start(page)
    }

    private fun start(page: Page) {
        // Items that are not episodes, such as outline or removed pages, never play.
        val item = page.item as? EpisodeUnlockState ?: return
        if (!item.isUnlocked) {
            // A locked page stays unstarted. It starts later from RelayBlock's unlock_success or
            // from submit.
            if (!page.lockShown) listeners { onLockDialogShow() }
            page.lockShown = true
            return
        }
        // When the view is hidden or the host is paused, start returns and started stays false, so
        // setActive starts the page once it is active again.
        if (!userVisible || !hostResumed) return
        page.started = true
        listeners { onPlayPrepare() }
        val holder = page.holder
        if (holder is VideoViewProvider) {
            controller.bind(holder.videoView)
            // With no address the page still counts as started. Its blocks receive the error event
            // and playback never begins.
            if (item.videoUrl.isEmpty() && item.playUrl.isEmpty()) {
                dispatch(page, PlaybackErrorEvent(this, "没有播放地址"))
                return
            }
            holder.videoView.startPlayback()
            dispatch(page, Event(START_PLAYBACK, this))
        } else {
            page.layout?.setPlayListener(SdkRelay(page))
            page.layout?.selected()
        }
    }

    private fun leave() {
        val page = current ?: return
        // Own-player pages unbind the shared controller, while SDK pages are unselected. Either
        // way the SDK listener is removed, so a page that was left can no longer report.
        if (page.holder is VideoViewProvider) controller.unbind() else page.layout?.unSelected()
        page.layout?.setPlayListener(null)
        page.playingNow(false)
        current = null
        page.manager?.postEvent("video_view_bind", false)
        val item = page.item as? EpisodeUnlockState ?: return
        if (!page.started) return
        page.manager?.postEvent("track_play_time", JSONObject().apply {
            put("duanju_name", item.seriesTitle)
            put("duanju_id", item.playId.toString())
            put("juji_id", item.episodeId.toString())
            put("juji_name", item.episodeTitle)
            // Played time in whole seconds, for example 65400 ms gives 65.
            put("play_time", page.playedMs / 1000)
        })
    }

    private fun setActive(visible: Boolean, resumed: Boolean) {
        // The old state is read before the fields are updated. Only a change between active and
        // inactive does anything.
        val wasActive = userVisible && hostResumed
        userVisible = visible
        hostResumed = resumed
        val page = current ?: return
        val active = visible && resumed
        if (active == wasActive) return
        if (!page.started) {
            if (active) start(page)
            return
        }
        if (page.holder is VideoViewProvider) {
            val player = controller.player() ?: return
            if (!active && player.isPlaying) player.pause() else if (active && player.isPaused) player.start()
        } else if (active != page.playing) {
            page.layout?.pauseOrPlay()
        }
    }

    private fun onPlayerEvent(event: Event) {
        // Events that arrive while no page is selected are dropped.
        val page = current ?: return
        when (event.code()) {
            // These codes only switch the page's played-time clock on or off before the event is
            // passed on.
            2004 -> page.playingNow(true)
            2005, 2009, 10003 -> page.playingNow(false)
            // Code 2008 is passed on once and then moves to the next page. The return keeps it
            // from being dispatched a second time below.
            2008 -> {
                page.playingNow(false)
                dispatch(page, event)
                moveOn(page)
                return
            }
            3012 -> (page.item as? EpisodeUnlockState)?.playProgress = event.cast(InfoProgressUpdate::class.java).currentPosition
        }
        dispatch(page, event)
    }

    private fun dispatch(page: Page, event: Event) {
        page.manager?.postEvent("play_back_event", event)
        playerEventHandler?.invoke(event)
    }

    /** A finished episode hands over to the next page. */
    private fun moveOn(page: Page) {
        // The last page stays where it is.
        if (page.position + 1 >= adapter.itemCount) return
        blockManager.postEvent("completed_event", true)
        viewPager.setCurrentItem(page.position + 1, true)
    }

    /** Hears, on each page, what its blocks tell the pager: an unlock, and a seek on the short-drama SDK's bar. */
    private inner class RelayBlock : Block() {
        @SuppressLint("CheckResult")
        override fun onCreate() {
            // A failed unlock only informs the listeners. A successful one starts the current
            // page, but only when this block belongs to that page's manager and the page has not
            // started yet.
            observeEvent("unlock_success", Boolean::class.java).subscribe { unlocked ->
                if (!unlocked) {
                    listeners { onUnlockFailed() }
                    return@subscribe
                }
                listeners { onUnlockSuccess() }
                current?.takeIf { it.manager === getBlockManagerTag() && !it.started }?.let { start(it) }
            }
            // Seeks only on the current page's SDK layout. An own-player page has no layout, so
            // nothing happens.
            observeEvent("drag_seek_end", Int::class.java).subscribe { percent ->
                current?.takeIf { it.manager === getBlockManagerTag() }?.layout?.seekTo(percent)
            }
        }
    }

    /** Passes the short-drama SDK's playback of [page] to its blocks and to the listener. */
    private inner class SdkRelay(private val page: Page) : SeriesLightPlayListener {
        private fun report(type: String, playing: Boolean) {
            page.playingNow(playing)
            page.manager?.postEvent("play_back_event", type)
        }

        override fun onPlayStart(seriesId: Long, episodeId: Long, extra: Map<String, Any>?) {
            report("player_start", true)
            listeners { onPlayerStart(seriesId, episodeId, extra) }
        }

        override fun onPlayPause(seriesId: Long, episodeId: Long, extra: Map<String, Any>?) {
            report("player_pause", false)
            listeners { onPlayerPause(seriesId, episodeId, extra) }
        }

        override fun onPlayResume(seriesId: Long, episodeId: Long, extra: Map<String, Any>?) {
            report("player_resume", true)
            listeners { onPlayerResume(seriesId, episodeId, extra) }
        }

        override fun onPlayStop(seriesId: Long, episodeId: Long, extra: Map<String, Any>?) {
            report("player_stop", false)
            listeners { onPlayerStop(seriesId, episodeId, extra) }
        }

        override fun onPlayComplete(seriesId: Long, episodeId: Long, extra: Map<String, Any>?) {
            report("player_complete", false)
            listeners { onPlayerComplete(seriesId, episodeId, extra) }
            moveOn(page)
        }

        override fun onPlayFailed(seriesId: Long, errorCode: Long, extra: Map<String, Any>?) {
            // A failure stops the played-time clock and goes only to the listeners, not to the
            // page's blocks.
            page.playingNow(false)
            listeners { onPlayerFailed(seriesId, errorCode, extra) }
        }

        /**
         * The progress is duration × 1000 × percent / 100, multiplied before the integer division.
         * For example, duration 60 at 25% gives 15000.
         */
        override fun onPlayProgress(seriesId: Long, episodeId: Long, percent: Int, extra: Map<String, Any>?) {
            (page.item as? EpisodeUnlockState)?.let { it.playProgress = it.duration * 1000 * percent / 100 }
            page.manager?.postEvent("player_progress", percent)
            listeners { onPlayerProgress(seriesId, episodeId, percent, extra) }
        }
    }

    private companion object {
        /** Playback of a page was started (the own player's source was handed over). */
        const val START_PLAYBACK = 100001
    }
}
