package com.torbedor.app.vod.scene.ui.guanyue

import android.content.Intent
import android.os.Looper
import appserver.AppServer
import com.dorvadex.xianRead.episode.EpisodeUnlockHolder.EpisodeUnlockState
import com.torbedor.app.net.HttpConfig
import com.torbedor.app.view.block.BlockManager
import com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.detail.ShortPlayDetailFragment
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.ShortVideoPageView
import com.torbedor.iReader.app.URL
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import com.dorvadex.xianRead.provider.AppInitializerHolder
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The short-play screen opened as the app opens it (a page calls ShortPlayDetailFragment.launch), with the requests it
 * sends (path to form or query) and waits for its loads.
 */
class ShortPlayScreen(albumId: Long, playId: Int, episodeOrder: Int = 1, useHistory: Boolean = false,
                      from: String? = null, playData: String = "") {
    val launched: Intent
    val controller: ActivityController<ShortPlayActivity>
    val activity get() = controller.get()

    init {
        AppServer.start()
        AppInitializerHolder.appInitializer.initialize(RuntimeEnvironment.getApplication())
        sent.clear()
        val old = HttpConfig.current.let { if (it === capturing) base!! else it }
        base = old
        capturing = HttpConfig().apply {
            paramsInterceptor = old.paramsInterceptor
            headersInterceptor = { url, body, builder ->
                sent.add(url.removePrefix(URL.URL_BASE_PHP).substringBefore('?') to (body ?: query(url)))
                old.headersInterceptor?.invoke(url, body, builder)
            }
        }
        HttpConfig.install(capturing!!)
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        ShortPlayDetailFragment.launch(caller, albumId, 1, playId, useHistory, episodeOrder, "", from, playData)
        launched = shadowOf(caller).nextStartedActivity
        controller = Robolectric.buildActivity(ShortPlayActivity::class.java, launched).setup()
        waitFor { items.isNotEmpty() && current != null }
        idle(100)
    }

    val fragment get() = activity.supportFragmentManager.findFragmentByTag("ShortPlayDetailFragment") as ShortPlayDetailFragment
    val pageView: ShortVideoPageView get() = fragment.sceneView!!.getPageView()
    val items: List<Any> get() = pageView.adapter.items
    val current: Any? get() = items.getOrNull(pageView.viewPager.currentItem)
    val episode get() = current as EpisodeUnlockState
    val orders get() = items.map { (it as? EpisodeUnlockState)?.episodeOrder ?: it.javaClass.simpleName }
    val page: BlockManager get() = pageView.recyclerView.findViewHolderForAdapterPosition(pageView.viewPager.currentItem)!!.itemView.tag as BlockManager

    /** Every view of the screen. */
    fun views(): List<android.view.View> {
        val all = ArrayList<android.view.View>()
        fun walk(view: android.view.View) {
            all.add(view)
            if (view is android.view.ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return all
    }

    fun swipeTo(position: Int) {
        pageView.viewPager.setCurrentItem(position, false)
        idle(100)
    }

    /** What a tap on the page's button of [action] posts. */
    fun click(action: String) {
        page.postEvent("on_click", action)
        idle()
    }

    companion object {
        /** Requests sent since the screen was built: path to params. */
        val sent = CopyOnWriteArrayList<Pair<String, Map<String, String>>>()
        private var base: HttpConfig? = null
        private var capturing: HttpConfig? = null

        fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

        fun waitFor(what: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (!what()) {
                if (System.currentTimeMillis() > end) fail("timed out")
                idle()
                Thread.sleep(10)
            }
        }

        fun waitForRequest(path: String): Map<String, String> {
            waitFor { sent.any { it.first == path } }
            return sent.last { it.first == path }.second
        }

        private fun query(url: String) = url.substringAfter('?', "").split('&').filter { '=' in it }
            .associate { java.net.URLDecoder.decode(it.substringBefore('='), "UTF-8") to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") }
    }
}
