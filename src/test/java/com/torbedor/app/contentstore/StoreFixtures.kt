package com.torbedor.app.contentstore

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorvadex.xianRead.datasource.ContentDataSource
import com.dorvadex.xianRead.datasource.NavDataSource
import com.dorvadex.xianRead.model.ContentItem
import com.dorvadex.xianRead.model.ShortPlay
import com.dorvadex.xianRead.model.ShortPlayGroup
import com.torbedor.app.contentstore.view.block.EventBlock

/**
 * A plain ContentItem whose id is the key FakeContent uses to pick a channel's LiveData.
 */
data class Channel(override val id: String, override val name: String) : ContentItem

/**
 * The channel list is whatever the test posts to live; loads only counts how often loadChannels
 * was called.
 */
class FakeNav : NavDataSource {
    val live = MutableLiveData<List<ContentItem>?>()
    var loads = 0
    override fun channelLiveData(): LiveData<List<ContentItem>?> = live
    override fun loadChannels() {
        loads++
    }
}

class FakeContent : ContentDataSource {
    val lives = HashMap<String, MutableLiveData<List<Any>>>()
    val loads = ArrayList<String>()
    var more = true
    /**
     * getOrPut keys by channel id, so repeated calls for the same id return the same LiveData; a
     * null id throws on the !!.
     */
    override fun itemsLiveData(channel: ContentItem) = lives.getOrPut(channel.id!!) { MutableLiveData() }
    override fun load(channel: ContentItem, refresh: Boolean) {
        // Each call adds one entry such as "c1:first" for a refresh or "c1:next" for a further
        // page, so the order of loads can be asserted.
        loads.add("${channel.id}:${if (refresh) "first" else "next"}")
    }
    /**
     * A single flag answers for every channel.
     */
    override fun hasMore(channel: ContentItem) = more
}

/** Records the store's events as the host's EventBlock sees them; a follow click flips the follow state. */
class RecordingEvents : EventBlock() {
    val seen = ArrayList<String>()
    override fun onItemClicked(shortPlay: ShortPlay) {
        seen.add("click ${shortPlay.title}")
    }
    /**
     * Flips finished on the same object and returns it, so a play that starts unfinished comes
     * back finished.
     */
    override fun prepareItemCollect(shortPlay: ShortPlay) = shortPlay.apply { finished = !finished }
    override fun onItemExposed(shortPlay: ShortPlay) {
        seen.add("exposed ${shortPlay.title}")
    }
}

/**
 * Only id is required; the other text fields are derived from it or left empty unless given.
 */
fun play(id: Int, title: String = "剧$id", hot: String = "", collect: String = "") =
    ShortPlay(id, title, "", "全${id}集", hot, "", collect, "简介$id", "都市", "新", false)

fun group(template: String, vararg ids: Int) = ShortPlayGroup(template, "榜$template", ids.map { play(it) })

/**
 * Walks the tree depth-first in child order; a view that is not shown drops itself and its whole
 * subtree, so hidden text never appears in the list.
 */
fun texts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/**
 * EXACTLY specs fix the size whatever the layout params say; views need this before they draw or
 * take touches.
 */
fun layout(view: View, width: Int = 1080, height: Int = 1920) {
    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    view.layout(0, 0, width, height)
}

fun touch(view: View, action: Int, x: Float, y: Float) {
    val now = SystemClock.uptimeMillis()
    // The event is built with meta state 0 and recycled once it has been dispatched.
    val event = MotionEvent.obtain(now, now, action, x, y, 0)
    view.dispatchTouchEvent(event)
    event.recycle()
}
