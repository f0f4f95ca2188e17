/*
 * Reports analytics for the short-play detail screen as the user slides between episodes or
 * playback starts. On bind it turns immersion off, subscribes to the slide and completion events,
 * and adds a player listener on the page view whose start callback posts a play-content report.
 * Each report goes through trackEvent. trackEvent reads the episode state at the pager's current
 * position and sends a JSON payload to EventTracker. Errors raised while building or sending a
 * report are caught and dropped.
 */
package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.block

import android.annotation.SuppressLint
import android.text.TextUtils
import com.dorvadex.xianRead.episode.EpisodeUnlockHolder
import com.torbedor.app.view.block.Block
import com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.detail.ShortPlayDetailFragment
import com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.detail.ShortPlayDetailViewModel
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.ShortVideoPageView
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.ImmerseBlock
import com.torbedor.iReader.adThird.EventTracker
import org.json.JSONObject

/**
 * 短剧详情页
 */
class SceneBlock(
    val feedFragment: ShortPlayDetailFragment,
    val viewModel: ShortPlayDetailViewModel,
) : Block() {

    @SuppressLint("CheckResult")
    override fun onBind() {
        super.onBind()
        // The flag is set through the class rather than an instance, so it is shared state and not
        // limited to this block.
        ImmerseBlock.immerseEnabled = false

        // Both streams only trigger a report and ignore the Boolean payload; the returned
        // subscriptions are not stored, which the CheckResult suppression above covers.
        observeEvent("viewpager_slide", Boolean::class.java).subscribe { reportManualSlide() }
        observeEvent("completed_event", Boolean::class.java).subscribe { reportAutoSlide() }
        findByType(ShortVideoPageView::class.java)?.addPlayerEventListener(object : ShortVideoPageView.PlayerEventListener {
            override fun onPlayerStart(seqId: Long?, title: Long?, extConfigs: Map<String, Any>?) {
                // The report reads the pager's current item when it runs 250 ms later, not at
                // start time; if sceneView is null nothing is posted.
                feedFragment.sceneView?.postDelayed({ reportPlayContent() }, 250)
            }

            override fun onPlayerPause(seqId: Long?, title: Long?, extConfigs: Map<String, Any>?) {
            }

            override fun onPlayerResume(seqId: Long?, title: Long?, extConfigs: Map<String, Any>?) {
            }

            override fun onPlayerStop(seqId: Long?, title: Long?, extConfigs: Map<String, Any>?) {
            }

            override fun onPlayerRestart(seqId: Long?, title: Long?, extConfigs: Map<String, Any>?) {
            }

            override fun onPlayerComplete(seqId: Long?, title: Long?, extConfigs: Map<String, Any>?) {
            }

            override fun onPlayerFailed(seqId: Long?, title: Long?, extConfigs: Map<String, Any>?) {
            }

            override fun onPlayerProgress(
                seqId: Long?,
                title: Long?,
                progress: Int,
                extConfigs: Map<String, Any>?
            ) {
            }

        })
    }

    /**
     * Manual and automatic slides share the event name and position and differ only in the action
     * value.
     */
    private fun reportManualSlide() {
        trackEvent("click_play_content", "滑动", "", "", "手动滑动")
    }

    private fun reportAutoSlide() {
        trackEvent("click_play_content", "滑动", "", "", "自动滑动")
    }

    private fun reportPlayContent() {
        trackEvent("get_play_content", "剧集内容", "", "", "")
    }

    /**
     * 上传埋点数据
     */
    private fun trackEvent(
        eventName: String?,
        position: String?,
        windowName: String?,
        button: String?,
        action: String?
    ) {
        try {
            val featureJson = JSONObject()
            var holder: EpisodeUnlockHolder.EpisodeUnlockState? = null
            val mViewPage: ShortVideoPageView? = findByType(ShortVideoPageView::class.java)
            mViewPage?.let {
                // 取当前页的剧集信息，失败时不带剧集字段继续上报
                try {
                    // An index outside the list, e.g. currentItem 0 on an empty list, throws here
                    // and is caught below, so the report still goes out without episode fields.
                    it.adapter.items.let { list ->
                        val item = list[it.viewPager.currentItem]
                        // Items of any other type leave holder null.
                        if (item is EpisodeUnlockHolder.EpisodeUnlockState) {
                            holder = item
                        }
                    }
                } catch (e: Exception) {
                    holder = null
                }
            }
            // Null or empty arguments add no key, so reportPlayContent sends only position, since
            // it passes "" for the rest.
            if (!TextUtils.isEmpty(position)) {
                featureJson.put("position", position)
            }
            // org.json's put with a null value removes the key rather than storing null, so with
            // no holder these three fields are simply absent.
            featureJson.put("duanju_name", holder?.seriesTitle)
            featureJson.put("duanju_id", holder?.playId?.toString())
            featureJson.put("juji_id", holder?.episodeId?.toString())
            if (!TextUtils.isEmpty(windowName)) {
                featureJson.put("window_name", windowName)
            }
            if (!TextUtils.isEmpty(button)) {
                featureJson.put("button", button)
            }
            if (!TextUtils.isEmpty(action)) {
                featureJson.put("action", action)
            }
            // The name is passed through even if null; any exception from tracking is swallowed by
            // the outer catch.
            EventTracker.track(eventName, featureJson)
        } catch (e: Exception) {
        }
    }
}
