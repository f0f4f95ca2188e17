/*
 * Handles leaving the short-play detail screen, from either a system back press or a "back_click"
 * event, and before leaving may offer once a day to follow the series. It checks the episode under
 * the pager's current item. With no episode, or one that is already followed, it exits at once.
 * Otherwise it sums the recorded playback progress of the loaded episodes of the current album.
 * When no offer was shown today and that sum reaches 30000, a ConfirmDialog offers to follow,
 * which marks the episode followed, collects it and adds it to the shelf; every other case exits,
 * and each step reports an event to EventTracker.
 */
package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.block

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import androidx.activity.OnBackPressedCallback
import com.bytedance.playerkit.player.utils.ProgressRecorder
import com.dorvadex.xianRead.R
import com.dorvadex.xianRead.episode.EpisodeUnlockHolder
import com.dorvadex.xianRead.dialog.ConfirmDialog
import com.dorvadex.xianRead.dialog.DialogActions
import com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.detail.ShortPlayDetailFragment
import com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.detail.ShortPlayDetailViewModel
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.ShortVideoPageView
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.BackBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.isFollowed
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.setFollowed
import com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.detail.PlayerItemViewModel
import com.torbedor.iReader.bookshelf.coldread.ShelfManager
import com.torbedor.iReader.bookshelf.coldread.convertBookInfo
import com.torbedor.iReader.adThird.EventTracker
import com.torbedor.iReader.module.idriver.ad.AdUtil
import com.torbedor.iReader.plugin.PluginRely
import org.json.JSONObject

class PlayBackBlock(
    val feedFragment: ShortPlayDetailFragment,
    val viewModel: ShortPlayDetailViewModel
) : BackBlock() {

    /**
     * Added with the fragment as lifecycle owner, so it intercepts back presses only while that
     * lifecycle is started.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() = runBackAction()
    }

    @SuppressLint("CheckResult")
    override fun onCreate() {
        super.onCreate()
        // If the fragment has no activity yet, no callback is added and system back falls through
        // to the default handling.
        feedFragment.activity?.onBackPressedDispatcher?.addCallback(feedFragment, backCallback)
        observeEvent("on_click", String::class.java)
            .subscribe {
                onClickEvent(it)
            }
    }

    private fun runBackAction() {
        // The callback is switched off while handleBackClick runs and switched back on once it
        // returns.
        backCallback.isEnabled = false
        handleBackClick()
        backCallback.isEnabled = true
    }

    private fun handleBackClick() {
        // The back click is reported before any decision, so it is sent whether the page exits or
        // the dialog shows.
        sendPlayEvent("click_play_content", "返回")
        // Reads the current item through the fragment's sceneView, while sendPlayEvent finds the
        // page view by type.
        val currentEp = feedFragment.sceneView?.getPageView()?.let { pv ->
            try {
                pv.adapter.items[pv.viewPager.currentItem]
                        as? EpisodeUnlockHolder.EpisodeUnlockState
            } catch (ignored: Exception) {
                null
            }
        }
        if (currentEp == null) {
            feedFragment.exitPage()
            return
        }
        if (currentEp.isFollowed()) {
            feedFragment.exitPage()
            return
        }
        // Only loaded episodes whose album matches seriesInfo count, and a missing data source
        // gives 0. For example, recorded values of 12000, 10000 and 9000 sum to 31000, which
        // passes the 30000 threshold.
        val totalProgress = viewModel.dataSource.value
            ?.filterIsInstance<EpisodeUnlockHolder.EpisodeUnlockState>()
            ?.filter { ep ->
                ep.albumId == viewModel.seriesInfo?.albumId
            }
            ?.sumOf { episode ->
                ProgressRecorder.getProgress(episode.videoId.toString())
            } ?: 0L

        // Offer the follow dialog at most once a day, and only after enough of the series was watched
        val todayShown = AdUtil.getTodayCount("sp_key_shortplay_add_shelf_count")
        // With no offer counted today and 31000 of progress, the dialog opens. Once
        // showAddShelfDialog has recorded the day's count, later back presses exit directly.
        if (todayShown < 1 && totalProgress >= 30_000L) {
            showAddShelfDialog(context!!)
        } else {
            feedFragment.exitPage()
        }
    }

    /**
     * The page stays open until the user answers, and both buttons end with exitPage.
     */
    fun showAddShelfDialog(context: Context) {
        val dialog = ConfirmDialog(context)
        dialog.setActions(object : DialogActions.Listener {
            override fun onLater() {
                feedFragment.exitPage()
                sendPlayEvent(
                    "click_window",
                    windowName = "引导追剧",
                    button = "下次再说"
                )
            }

            // The follow steps run only when the current item is episode state; the exit, toast
            // and report run in every case.
            override fun onFollow() {
                (feedFragment.sceneView?.getPageView()?.let { pv -> pv.adapter.items.getOrNull(pv.viewPager.currentItem) }
                        as? EpisodeUnlockHolder.EpisodeUnlockState)?.let {
                    it.setFollowed(true)
                    PlayerItemViewModel.obtain(feedFragment).collect(true, it.playId)
                    ShelfManager.instance.add(it.convertBookInfo())
                }
                feedFragment.exitPage()
                PluginRely.showToast(R.string.play_collect_success)
                sendPlayEvent(
                    "click_window",
                    windowName = "引导追剧",
                    button = "追剧"
                )
            }
        })
        dialog.show()
        // The daily count is recorded when the dialog is shown, not when it is answered, so the
        // day's offer is used up however the dialog ends.
        AdUtil.setTodayCount("sp_key_shortplay_add_shelf_count")
        sendPlayEvent("pop_window", windowName = "引导追剧")
    }

    /**
     * Only "back_click" is handled. It calls handleBackClick directly, so the back callback's
     * enabled state is not touched.
     */
    private fun onClickEvent(it: String) {
        when (it) {
            "back_click" -> handleBackClick()
        }
    }

    /**
     * Optional fields are added only when non-empty. The positional call in handleBackClick fills
     * position, and the other calls fill windowName and button.
     */
    private fun sendPlayEvent(
        event: String, position: String = "", windowName: String = "",
        button: String = "", action: String = ""
    ) {
        // Exceptions are swallowed, so reporting cannot stop the exit or dialog steps that follow
        // it.
        try {
            var eu: EpisodeUnlockHolder.EpisodeUnlockState? = null
            val jsonObject = JSONObject()
            val view = findByType(ShortVideoPageView::class.java)
            if (view != null) {
                try {
                    eu = view.adapter.items[view.viewPager.currentItem]
                            as? EpisodeUnlockHolder.EpisodeUnlockState
                } catch (ignored: java.lang.Exception) {
                }
            }
            if (!TextUtils.isEmpty(position)) {
                jsonObject.put("position", position)
            }
            jsonObject.put("duanju_name", eu?.seriesTitle)
            jsonObject.put("duanju_id", eu?.playId?.toString())
            jsonObject.put("juji_id", eu?.episodeId?.toString())
            if (!TextUtils.isEmpty(windowName)) {
                jsonObject.put("window_name", windowName)
            }
            if (!TextUtils.isEmpty(button)) {
                jsonObject.put("button", button)
            }
            if (!TextUtils.isEmpty(action)) {
                jsonObject.put("action", action)
            }
            EventTracker.track(event, jsonObject)
        } catch (ignored: java.lang.Exception) {
        }
    }
}
