/*
 * Handles taps on a short-drama episode page. Each click sends an analytics event built from the
 * current EpisodeUnlockState, and like, follow and unlock clicks also change that state. Follow
 * status is stored per play id in the parent BlockManager as "YES" or "NO". Each true
 * video_view_bind event fills it from the shelf if it is not yet set, and collect clicks update it
 * together with the shelf, the PlayerItemViewModel call and the CollectBlock display. The unlock
 * click starts a reward video; its callback holds this block weakly, notes the reward from the ad
 * reply, and on dismiss sets the unlock fields and calls BottomUnlockBlock.unlock().
 */
package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.block

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import com.dorvadex.xianRead.R
import com.dorvadex.xianRead.episode.EpisodeUnlockHolder.EpisodeUnlockState
import com.torbedor.app.view.block.BlockManager
import com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.detail.PlayerItemViewModel
import com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.detail.ShortPlayDetailFragment
import com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.detail.ShortPlayDetailViewModel
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.isFollowed
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.isLiked
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.setFollowed
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.setLiked
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.BottomUnlockBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.CollectBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.DemoClickBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.ImmerseBlock
import com.torbedor.iReader.ad.video.RewardVideoHelper
import com.torbedor.iReader.adThird.EventTracker
import com.torbedor.iReader.bookshelf.coldread.ShelfManager
import com.torbedor.iReader.bookshelf.coldread.convertBookInfo
import com.torbedor.iReader.module.idriver.Callback
import com.torbedor.iReader.plugin.PluginRely
import com.torbedor.iReader.tools.LOG
import com.torbedor.utils.ToastUtil
import java.lang.ref.WeakReference
import org.json.JSONObject

class ClickBlock(
    val feedFragment: ShortPlayDetailFragment,
    val viewModel: ShortPlayDetailViewModel
) : DemoClickBlock() {

    /**
     * Marker stored for a followed play; handleVideoViewBind treats only this exact value as
     * followed.
     */
    val yesValue = "YES"
    /**
     * Marker stored for an unfollowed play, whether it came from the shelf check or an unfollow
     * click.
     */
    val noValue = "NO"

    /**
     * Kept in a field so the latest callback stays referenced after onUnlockClick returns; each
     * unlock click replaces it.
     */
    private var rewardCallback: RewardVideoCallback? = null
    /**
     * Set only in handleVideoViewBind. While it is still null, the postEvent calls in
     * onCollectClick do nothing.
     */
    private var blockManager: BlockManager? = null


    /**
     * 统计上报
     */
    private fun reportEvent(
        eventName: String,
        position: String = "",
        content: String = "",
        windowName: String = "",
        playState: String = "",
        button: String = ""
    ) {
        // Any exception while building or sending the event is caught and dropped, so reporting
        // cannot break the click handler that called it.
        try {
            val jo = JSONObject()
            // If no EpisodeUnlockState is found, the safe calls pass null for the four series and
            // episode fields.
            val state = findByType(EpisodeUnlockState::class.java)
            // 点击位置
            if (!TextUtils.isEmpty(position)) {
                jo.put("position", position)
            }
            // 短剧名称
            jo.put("duanju_name", state?.getSeriesTitle())
            // 短剧id
            jo.put("duanju_id", state?.getPlayId()?.toString())
            // 集剧id
            jo.put("juji_id", state?.getEpisodeId()?.toString())
            // 集剧名称
            jo.put("juji_name", state?.getEpisodeTitle())
            // 点击内容
            if (!TextUtils.isEmpty(content)) {
                jo.put("content", content)
            }
            // 弹窗名称
            if (!TextUtils.isEmpty(windowName)) {
                jo.put("window_name", windowName)
            }
            // 播放状态
            if (!TextUtils.isEmpty(playState)) {
                jo.put("play_state", playState)
            }
            // 按钮名称
            if (!TextUtils.isEmpty(button)) {
                jo.put("button", button)
            }
            EventTracker.track(eventName, jo)
        } catch (e: Exception) {
        }
    }


    /**
     * 视频绑定后，记录并同步追剧状态
     */
    private fun handleVideoViewBind(clickBlock: ClickBlock, isBind: Boolean) {
        // Only a true bind does any work; an unbind leaves the stored follow state unchanged.
        if (!isBind) return
        val detailData = clickBlock.findByType(EpisodeUnlockState::class.java) ?: return
        // Fetched again on every bind, so later collect clicks post to the current parent manager.
        clickBlock.blockManager = clickBlock.getEventValue("parent_block_manager", BlockManager::class.java)
        // 还没有记录过追剧状态时，按书架中是否存在来记录
        if (TextUtils.isEmpty(clickBlock.blockManager?.getData(detailData.getPlayId().toString(), ""))) {
            val isLiked = ShelfManager.instance.contains(detailData.getPlayId().toString())
            clickBlock.blockManager?.postEvent(detailData.getPlayId().toString(), if (isLiked) clickBlock.yesValue  else clickBlock.noValue)
        }
        // After the first record, the stored marker decides the checked flag, not the shelf.
        detailData.getFollowInfo()?.apply {
            this.setChecked(clickBlock.blockManager?.getData(detailData.getPlayId().toString(), "") == clickBlock.yesValue)
        }
        // 更新追剧按钮状态
        clickBlock.findByType(CollectBlock::class.java)?.updateCollectState()
    }

    @SuppressLint("CheckResult")
    override fun onBind() {
        super.onBind()
        // Each Boolean bind event runs the sync again; the returned subscription is not kept,
        // which is what the CheckResult suppression covers.
        observeEvent("video_view_bind", Boolean::class.java).subscribe {
            handleVideoViewBind(this, it)
        }
    }

    override fun onUnlockClick() {
        LOG.I("ssss", "unlockClick")
        // The content embeds the remaining free-episode count: 3 gives "免费解锁3集", and a missing
        // state gives "免费解锁null集".
        reportEvent("click_window", "", "免费解锁" + findByType(EpisodeUnlockState::class.java)?.getRemainingFreeEpisodes() + "集", "短剧加锁弹窗", "", "")
        // The callback is created before the ad is shown, so it is in place for the reward and
        // dismiss replies.
        rewardCallback = RewardVideoCallback(this)
        RewardVideoHelper.showRewardVideo(
            "VIDEOFREE",
            "VIDEO_PLAY_UNLOCK",
            "VIDEO_PLAY_UNLOCK",
            rewardCallback!!
        )
    }

    override fun onMenuClick() {
        // The menu is handled by the parent manager through an on_click event; nothing is posted
        // if there is no parent manager.
        getEventValue("parent_block_manager", BlockManager::class.java)?.postEvent("on_click", "menu_click")
        reportEvent("pop_window", "", "", "选集弹窗", "", "")

    }

    /**
     * 点赞按钮的点击事件
     */
    override fun onLikeClick() {
        val detailData = findByType(EpisodeUnlockState::class.java) ?: return
        var targetTag = ""
        // The report carries the state after the toggle, the view model gets the new value, and
        // only then is the local like flag flipped.
        if (detailData.isLiked()) {
            targetTag = "未点赞"
            reportEvent("click_play_content", "点赞", targetTag)
            PlayerItemViewModel.obtain(feedFragment).like(false, detailData.getPlayId(), detailData.getEpisodeOrder())
            detailData.setLiked(false)
        } else {
            targetTag = "已点赞"
            reportEvent("click_play_content", "点赞", targetTag)
            PlayerItemViewModel.obtain(feedFragment).like(true, detailData.getPlayId(), detailData.getEpisodeOrder())
            detailData.setLiked(true)
        }

    }

    override fun onSingleTap() {
        // The state is read before the tap takes effect: a playing video reports 暂停, otherwise 播放.
        var playState = "播放"
        if (feedFragment.isPlaying) {
            playState = "暂停"
        }
        reportEvent("click_play_content", "播放或暂停", "", "", playState, "")

    }

    override fun onSeekClick() {
        reportEvent("click_play_content", "进度条", "", "", "", "")

    }

    override fun onCollectClick() {
        // 开始收藏或取消收藏的逻辑
        val detailData = findByType(EpisodeUnlockState::class.java) ?: return
        // Branches on the state before the click: a followed play is unfollowed, otherwise it is
        // followed.
        val originFav = detailData.isFollowed()
        var targetTag = ""
        if (originFav) {
            targetTag = "未追剧"
            reportEvent("click_play_content", "追剧", targetTag)
            // 原来包含，本次要取消收藏
            findByType(EpisodeUnlockState::class.java)?.setFollowed(false)
            // The stored marker is updated with the local flag, so the next bind's checked flag
            // matches this click.
            blockManager?.postEvent(detailData.getPlayId().toString(), noValue)
            findByType(CollectBlock::class.java)?.updateCollectState()
            PlayerItemViewModel.obtain(feedFragment).collect(
                false,
                detailData.getPlayId()
            )
            PluginRely.showToast(R.string.play_uncollect_success)
            // Removing the play id from the shelf keeps the shelf check in handleVideoViewBind
            // consistent for plays with no stored marker.
            ShelfManager.instance.remove(detailData.getPlayId().toString())
        } else {
            com.torbedor.utils.LOG.d("ssss", "collectClick")
            targetTag = "已追剧"
            reportEvent("click_play_content", "追剧", targetTag)
            findByType(EpisodeUnlockState::class.java)?.setFollowed(true)
            // The stored marker and the CollectBlock display are updated before the server call
            // and the toast.
            blockManager?.postEvent(detailData.getPlayId().toString(), yesValue)
            findByType(CollectBlock::class.java)?.updateCollectState()
            PlayerItemViewModel.obtain(feedFragment).collect(
                true,
                detailData.getPlayId()
            )
            PluginRely.showToast(R.string.play_collect_success)
            // The shelf entry is built from the current state through convertBookInfo.
            ShelfManager.instance.add(findByType(EpisodeUnlockState::class.java)?.convertBookInfo())
        }
    }

    override fun onImmerseClick() {
        // While immersive mode is on, the click is not reported.
        if (ImmerseBlock.immerseEnabled) {
            return
        }
        reportEvent("click_play_content", "清屏", "", "", "", "")

    }

    /**
     * These lifecycle hooks take no action; only play time is reported.
     */
    override fun onItemDataInvalid() {
    }

    override fun onPlayStart() {
    }

    override fun onPlayPause() {
    }

    override fun onPlayResume() {
    }

    override fun onTrackPlayTime(data: JSONObject?) {
        // A null payload is ignored; otherwise it is forwarded unchanged as the play_time event.
        data?.apply {
            EventTracker.track("play_time", this)
        }
    }


    open class RewardVideoCallback(clickBlock: ClickBlock) : Callback {
        /**
         * Held weakly so a pending ad reply does not keep the block alive; if the block is gone,
         * the dismiss handling is skipped.
         */
        private val blockRef = WeakReference(clickBlock)
        private var rewarded = false
        /**
         * ECPM from the reward reply, kept until the dismiss reply uses it.
         */
        private var ecpm = 0

        // 是否发了额外奖励
        fun isRewarded(): Boolean {
            return rewarded
        }

        fun setRewarded(isRewarded: Boolean) {
            rewarded = isRewarded
        }

        override fun onReply(bundle: Bundle?, vararg obj: Any?) {
            // The reward reply only records the result and ECPM; the unlock waits for the dismiss
            // reply.
            if (RewardVideoHelper.isRewardReply(bundle)) {
                ecpm = bundle?.getInt("reward_video_ecpm", 0) ?: 0
                rewarded = bundle?.getBoolean("reward_video_result", false) ?: false
                LOG.I(
                    "ssss",
                    " 看激励视频获得奖励？ $rewarded 获取奖励时Ecpm $ecpm")
                return
            }

            if (RewardVideoHelper.isReplyOf(bundle, "param_video_callback_dismiss")) {
                // Unlock happens only if a reward was granted before the ad was dismissed.
                if (rewarded) {
                    LOG.I(
                        "ssss",
                        " 通知额外奖励观看成功 ")
                    blockRef.get()?.apply {
                        val detailData =
                            this.findByType(EpisodeUnlockState::class.java) ?: return
                        // For example, an ECPM of 0 reported by the ad is stored as 1.
                        detailData.setEcpm(ecpm.coerceAtLeast(1))// 记录激励视频的ECPM，至少为1
                        detailData.setUnlockFlag(1)
                        detailData.setUnlockType(9)
                        // The ECPM and unlock fields are set on the state before unlock() is
                        // called.
                        this.findByType(BottomUnlockBlock::class.java)
                            ?.unlock()
                    }
                } else {
                    // A dismiss without a reward only shows a toast and leaves the episode locked.
                    ToastUtil.show("未观看完")
                    LOG.I("ssss", " 通知额外奖励观看失败 ")
                }
            } else if (RewardVideoHelper.isReplyOf(bundle, "param_video_callback_no_video")) {
                LOG.I("ssss", " 没有可观看的激励视频 ")
            }
        }
    }

}
