/*
 * Drives the episode-chooser dialog for the short-play detail screen. An "on_click" event of
 * "menu_click" opens a ChooseEpisodeFragment built from the episode state under the pager's
 * current item, and the Callback2 listener handed to that fragment receives its page, episode and
 * close actions. Choosing a different episode closes the dialog and swipes the ShortVideoPageView
 * to the item with the matching album and order. A page-change callback keeps an open dialog in
 * step with the pager, or closes it when the new item is not episode state. Each dialog action is
 * reported to EventTracker, and unbinding the block dismisses any open dialog.
 */
package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.block

import android.annotation.SuppressLint
import androidx.viewpager2.widget.ViewPager2
import com.dorvadex.xianRead.episode.EpisodeUnlockHolder
import com.torbedor.app.view.block.Block
import com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.detail.ShortPlayDetailFragment
import com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.detail.ShortPlayDetailViewModel
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.ShortVideoPageView
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.episode.ChooseEpisodeFragment
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.episode.Callback2
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.toEpisodeInfo
import com.torbedor.iReader.adThird.EventTracker
import org.json.JSONObject

class EpisodeDialogBlock(
    val feedFragment: ShortPlayDetailFragment,
    viewModel: ShortPlayDetailViewModel
) : Block() {
    val viewModel: ShortPlayDetailViewModel = viewModel
    /**
     * Set in onCreate. Its showEpisodeDialog is the only place that creates episodeFragment, and
     * the same object is passed to the fragment as its callback.
     */
    var episodeListener: Callback2? = null
    /**
     * Holds the dialog while it is open. It is cleared by dismissEpisodeFragment and read by
     * onPageChosen for the total episode count.
     */
    var episodeFragment: ChooseEpisodeFragment? = null
    /**
     * Last page index reported by onPageChosen, where -1 means none yet, so a first choice of page
     * 0 is still reported. It is not reset when the dialog closes, so reopening the dialog and
     * choosing the same page reports nothing.
     */
    private var selectedIndex = -1

    @SuppressLint("CheckResult")
    override fun onCreate() {
        super.onCreate()
        observeEvent("on_click", String::class.java)
            .subscribe {
                onClickEvent(it)
            }
        episodeListener = object : Callback2 {
            override fun showEpisodeDialog() {
                val fragmentManager = feedFragment.activity?.supportFragmentManager
                val view = findByType(ShortVideoPageView::class.java)
                if (view != null) {
                    // Any failure reading the current item, such as an out-of-range index, counts
                    // as no episode, and then no dialog opens.
                    val state = try {
                        val castObj = view.adapter.items[view.viewPager.currentItem]
                        castObj as? EpisodeUnlockHolder.EpisodeUnlockState
                    } catch (ignored: Exception) {
                        null
                    }
                    if (state != null) {
                        episodeFragment = ChooseEpisodeFragment.newInstance(
                            viewModel,
                            state.toEpisodeInfo(),
                            this
                        )
                        episodeFragment?.show(fragmentManager!!, "")
                    }
                }
            }

            override fun onPageChosen(index: Int) {
                // Choosing the same page again is not reported a second time.
                if (selectedIndex == index) {
                    return
                }
                selectedIndex = index
                // Episodes are listed in pages of 30
                val startEpisode = index * 30 + 1
                // Index 2 gives episodes 61 to 90. With 75 total episodes the label becomes
                // "61-75集"; without a known total, the large fallback leaves the end uncapped.
                val endEpisode = startEpisode + 30 - 1
                val totalEpisodes = episodeFragment?.episodeInfo?.totalCount ?: 100000000
                reportEpisode(
                    "click_window",
                    "$startEpisode-" + endEpisode.coerceAtMost(totalEpisodes) + "集",
                    "选集弹窗"
                )
            }

            override fun onClick(albumId: Long, order: Int) {
                // Picking the episode that is already playing does nothing: no report is sent and
                // the dialog stays open.
                if (viewModel.seriesInfo?.albumId == albumId &&
                    viewModel.seriesInfo?.order == order
                ) {
                    return
                }
                reportEpisode("click_window", "第${order}集", "选集弹窗")
                // The dialog is dismissed before the swipe, so it closes even if no pager item
                // matches.
                dismissEpisodeFragment()
                // The lambda runs with each candidate item as receiver and matches on both episode
                // order and album id.
                findByType(ShortVideoPageView::class.java)?.swipeToKeyVideo {
                    val data = this as? EpisodeUnlockHolder.EpisodeUnlockState
                    return@swipeToKeyVideo data != null
                            && data.episodeOrder == order
                            && data.albumId == albumId
                }
            }

            // Only reports the close; the episodeFragment reference is left as it is.
            override fun dismiss() {
                reportEpisode("click_window", "关闭", "选集弹窗")
            }
        }
        // Without a page view or pager, the page-change callback is never registered, although
        // episodeListener is already set.
        val shortVideoPageView = findByType(ShortVideoPageView::class.java) ?: return
        val viewPager2 = shortVideoPageView.viewPager ?: return
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Reads the pager's currentItem again instead of using the position argument.
            override fun onPageSelected(position: Int) {
                val view = findByType(ShortVideoPageView::class.java)
                val state = if (view != null) {
                    try {
                        val castObj = view.adapter.items[view.viewPager.currentItem]
                        castObj as? EpisodeUnlockHolder.EpisodeUnlockState
                    } catch (ignored: Exception) {
                        null
                    }
                } else {
                    null
                }
                // Moving to any item that is not episode state closes the dialog.
                if (state == null) {
                    dismissEpisodeFragment()
                    return
                }
                // This only has an effect while a dialog exists; with a null fragment it does
                // nothing.
                episodeFragment?.updateEpisode(state.toEpisodeInfo())
            }
        })
    }

    private fun showEpisodeChooser() {
        episodeListener?.showEpisodeDialog()
    }

    fun dismissEpisodeFragment() {
        // If dismiss throws, the error is swallowed and the assignment is skipped, so the
        // reference stays set.
        try {
            episodeFragment?.dismiss()
            episodeFragment = null
        } catch (ignored: Exception) {
        }
    }

    override fun onUnbind() {
        super.onUnbind()
        dismissEpisodeFragment()
    }

    /**
     * Builds the tracking payload from the current pager item. If no item can be read, the series
     * and episode values are null, and JSONObject.put with a null value removes the key, so those
     * fields are left out.
     */
    private fun reportEpisode(event: String, content: String, windowName: String) {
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
            // An empty content leaves the key out.
            if (content.isNotEmpty()) {
                jsonObject.put("content", content)
            }
            jsonObject.put("duanju_name", eu?.seriesTitle)
            jsonObject.put("duanju_id", eu?.playId?.toString())
            jsonObject.put("juji_id", eu?.episodeId?.toString())
            jsonObject.put("juji_name", eu?.episodeTitle)
            jsonObject.put("window_name", windowName)
            // Any exception while building or sending the event is swallowed, so reporting cannot
            // interrupt the dialog flow.
            EventTracker.track(event, jsonObject)
        } catch (ignored: java.lang.Exception) {
        }
    }

    /**
     * Only "menu_click" is handled; other values are ignored.
     */
    private fun onClickEvent(it: String) {
        when (it) {
            "menu_click" -> showEpisodeChooser()
        }
    }
}
