/*
 * Builds the scene view and its pager of episode pages in a resumed FragmentActivity, wired as the
 * detail page wires them. It records what the pages emit in three lists: clicks, player event
 * codes, and listener calls. Tests push items through show, which sets the LiveData source and
 * ends loading. They then advance the paused main looper with idle and reach into each page's
 * BlockManager through page and block. Touch builds MotionEvents, and visibleTexts reads what a
 * page shows.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo

import android.graphics.Bitmap
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.dorvadex.xianRead.datasource.DataSource2
import com.dorvadex.xianRead.episode.EpisodeUnlockHolder.EpisodeUnlockState
import com.torbedor.app.view.block.Block
import com.torbedor.app.view.block.BlockManager
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.itemdelegate.ShortPlayDouYinDelegate
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.itemdelegate.ShortPlayTorbeDorDelegate
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The scene with its pager of episode pages set up as the detail page sets it up, in a resumed activity. */
class PageFixture {
    /**
     * The ActivityController, kept so tests can pause and resume the host.
     */
    val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
    val activity: FragmentActivity = host.get()
    /**
     * The LiveData the pager is bound to. Setting its value replaces the whole list of pages.
     */
    val source = object : DataSource2<Any> {
        override val dataSource = MutableLiveData<List<Any>>()
    }
    val clicks = ArrayList<String>()
    val events = ArrayList<Int>()
    val calls = ArrayList<String>()

    /** Records the page's clicks and invalid data, as the detail page's click block hears them. */
    inner class ClickRecorder : Block() {
        override fun onCreate() {
            observeEvent("on_click", String::class.java).subscribe { clicks.add(it) }
            observeEvent("item_data_invalid", Boolean::class.java).subscribe { clicks.add("item_data_invalid") }
        }
    }

    val scene = ShortVideoSceneView(activity)
    val pager = scene.getPageView().apply {
        // Adds a ClickRecorder to every page that either delegate builds.
        val hook: (BlockManager) -> Unit = { it.addBlock(ClickRecorder()) }
        adapterApply {
            register(EpisodeUnlockState::class)
                .to(ShortPlayDouYinDelegate(hook).also { setDouYinDelegate(it) }, ShortPlayTorbeDorDelegate(hook))
                .withLinker { _, item -> if (item.isDouYin) 0 else 1 }
        }
        setPlayerEventHandler { events.add(it.code()) }
        setPlayerEventListener(object : ShortVideoPageView.PlayerEventListener {
            override fun onUnlockFailed() { calls.add("unlockFailed") }
            override fun onPlayPrepare() { calls.add("prepare") }
            override fun onUnlockSuccess() { calls.add("unlockSuccess") }
            override fun onLockDialogShow() { calls.add("lockShow") }
            override fun onPlayerStart(seriesId: Long?, episodeId: Long?, extra: Map<String, Any>?) { calls.add("start $seriesId $episodeId") }
            override fun onPlayerPause(seriesId: Long?, episodeId: Long?, extra: Map<String, Any>?) { calls.add("pause") }
            override fun onPlayerResume(seriesId: Long?, episodeId: Long?, extra: Map<String, Any>?) { calls.add("resume") }
            override fun onPlayerStop(seriesId: Long?, episodeId: Long?, extra: Map<String, Any>?) { calls.add("stop") }
            override fun onPlayerRestart(seriesId: Long?, episodeId: Long?, extra: Map<String, Any>?) {}
            override fun onPlayerComplete(seriesId: Long?, episodeId: Long?, extra: Map<String, Any>?) { calls.add("complete") }
            override fun onPlayerFailed(seriesId: Long?, errorCode: Long?, extra: Map<String, Any>?) { calls.add("failed $errorCode") }
            override fun onPlayerProgress(seriesId: Long?, episodeId: Long?, percent: Int, extra: Map<String, Any>?) {}
        })
        // Binding happens after the delegates and listeners are set, so the first pages already
        // report to them.
        bind(activity, source)
    }

    init {
        // A fixed 1080×1920 size gives the bars and overlays known widths, so a drag to x = 540 is
        // the middle of the screen.
        activity.setContentView(scene, ViewGroup.LayoutParams(1080, 1920))
    }

    /** A picture file to use as a cover. */
    fun coverPath(): String = File(activity.cacheDir, "cover.png").apply {
        // Writes a 9×16 PNG into the cache directory and returns its path.
        outputStream().use { Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.absolutePath

    fun show(vararg items: EpisodeUnlockState) {
        source.dataSource.value = items.toList()
        scene.finishLoading(true, true, true, false)
        // Runs the work the new list posted, so pages are bound when show returns.
        idle(0)
    }

    /**
     * Robolectric's paused main looper moves forward only here, so playback time, timers and
     * animations advance exactly by ms.
     */
    fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The BlockManager of the page at [position]. */
    fun page(position: Int): BlockManager =
        pager.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView.tag as BlockManager

    /** The block or service of [type] that the page at [position] holds. */
    fun <T> block(position: Int, type: Class<T>): T =
        object : Block() {}.also { page(position).addBlock(it) }.findByType(type)!!

    /** The page at [position] as the user sees it. */
    fun view(position: Int): View = pager.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView

    fun touch(view: View, action: Int, x: Float, y: Float, downTime: Long = SystemClock.uptimeMillis()) {
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0))
    }

    companion object {
        /** The texts shown under [view], in layout order. */
        fun visibleTexts(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is TextView -> listOf(view.text.toString())
            view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
            else -> emptyList()
        }

        fun episode(order: Int, locked: Boolean = false, douYin: Boolean = false, url: String = "http://localhost/v$order.mp4") =
            EpisodeUnlockState().apply {
                // Every episode belongs to play 7 and album 70, with episode id 700 + order, so
                // order 1 gives 701. Each is 60 s long, in a series of 3.
                playId = 7; albumId = 70L; episodeId = 700L + order; videoId = "v$order"; episodeOrder = order
                totalEpisodes = 3; duration = 60; videoUrl = url; isLocked = locked; isDouYin = douYin
                seriesTitle = "长安夜"; episodeTitle = "第${order}集"; recordNumber = "备案号A$order"; remainingFreeEpisodes = 5
            }
    }
}
