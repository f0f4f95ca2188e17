/*
 * Shows the episode's record number as a small single-line label near the bottom right of the
 * video page, and only during roughly the first five seconds of playback. onCreate subscribes to
 * "view_holder_bind" and "play_back_event". A bind fills the label through updateText. Player
 * events pass through eventListener to onPlayerEvent, which takes a position from the player or
 * from the event and hands it to updateProgress. updateProgress shows the label below 5000 ms and
 * hides it from then on. The unlock state and the VideoView are looked up with findByType on every
 * call and never cached, and an empty record number always hides the label.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.playerkit.player.event.InfoBufferingUpdate
import com.bytedance.playerkit.player.event.InfoProgressUpdate
import com.bytedance.playerkit.player.playback.VideoView
import com.bytedance.playerkit.utils.event.Dispatcher
import com.bytedance.playerkit.utils.event.Event
import com.dorvadex.xianRead.episode.EpisodeUnlockHolder
import com.dorvadex.xianRead.util.DensityUtil
import com.torbedor.app.view.block.Block
import com.torbedor.utils.LOG

/**
 * 记录号Block
 *
 * 显示视频的记录号
 *
 * ## 功能说明
 * - 监听视频播放进度，播放前5秒内显示，之后自动隐藏
 * - 支持缓冲、暂停等状态的处理
 * - 从EpisodeUnlockState获取记录号信息
 *
 * ## 事件流程
 * 1. viewHolderBind -> fetchRecordNumber: ViewHolder绑定时触发
 * 2. playerEvent -> refreshProgress / updateProgress: 判断是否超过5秒后隐藏
 *
 */
class RecordNumberBlock : Block() {
    /**
     * Wraps onPlayerEvent as a Dispatcher.EventListener so that dispatchEvent can pass each
     * play_back_event through the listener interface.
     */
    private val eventListener = Dispatcher.EventListener(::onPlayerEvent)

    /**
     * The Disposables returned by both subscribe calls are not kept; the annotation only silences
     * the lint warning about discarding them.
     */
    @SuppressLint("CheckResult")
    override fun onCreate() {
        super.onCreate()
        // 监听ViewHolder绑定事件 -> 获取记录号
        observeEvent("view_holder_bind", Boolean::class.java).subscribe(::onViewHolderBind)
        // 监听播放器事件 -> 更新显示状态
        observeEvent("play_back_event", Event::class.java).subscribe(::dispatchEvent)
    }

    /**
     * ViewHolder绑定回调
     * 当ViewHolder与当前片段绑定时，触发记录号获取
     */
    private fun onViewHolderBind(isBind: Boolean) {
        // An unbind (false) is ignored, so the label keeps whatever visibility it already has.
        if (isBind) {
            fetchRecordNumber()
        }
    }

    /**
     * 从EpisodeUnlockState获取记录号并打印日志
     * 触发 -> updateText() 更新显示
     */
    private fun fetchRecordNumber() {
        // The state can be null. The log then prints null, and updateText hides the label.
        val episodeUnlockState = findByType(EpisodeUnlockHolder.EpisodeUnlockState::class.java)
        LOG.d("recordNumber:  " + episodeUnlockState?.recordNumber)
        updateText()
    }

    // 将播放器事件转发给 eventListener
    private fun dispatchEvent(event: Event) { eventListener.onEvent(event) }

    /**
     * 刷新播放进度
     * 读取播放器当前进度 -> updateProgress()
     */
    private fun refreshProgress() {
        // If there is no VideoView or it has no player, nothing is refreshed and visibility stays
        // as it is.
        val videoView = findByType(VideoView::class.java)
        val player = videoView?.player()
        player?.let {
            val currentPosition = it.currentPosition           // 当前播放位置
            val duration = it.duration                         // 总时长
            val bufferedPercent = it.bufferedPercentage        // 缓冲百分比
            updateProgress(currentPosition, duration, bufferedPercent)
        }
    }

    /**
     * 更新进度显示
     * 根据当前播放进度决定是否显示记录号
     * 触发 -> updateText()
     */
    private fun updateProgress(currentPosition: Long, duration: Long, bufferedPercentage: Int) {
        // Positions of 0 or less leave visibility untouched. This covers the start of playback and
        // the -1 that the buffering branch passes. Only the position is used here; the duration
        // and buffer arguments are not read.
        if (currentPosition > 0) {
            // 初始显示时长：5秒
            val duration = 5 * 1000L
            // Example: 3200 ms is below 5000, so the label is filled and shown. At 5000 ms or
            // later it is set to GONE.
            if (currentPosition < duration) {
                // 在5秒内显示记录号
                updateText()
            } else {
                // 超过5秒后隐藏记录号
                getContentView()?.visibility = View.GONE
            }
        }
    }

    /**
     * 处理播放器事件 -> 更新视频时间
     */
    private fun onPlayerEvent(event: Event) {
        // Codes 2004, 2005 and 2008 re-read the live player. Code 3009 and code 3012 read values
        // carried by the event itself.
        when (event.code()) {
            2004,
            2005,
            2008 -> {refreshProgress()}

            3009 -> {
                val percentage = event.cast(InfoBufferingUpdate::class.java)
                // Passing -1 as the position makes updateProgress skip its work, so buffering
                // updates never change visibility.
                updateProgress(-1, -1, percentage.percent)
            }

            // Uses the position carried in the progress event instead of querying the player.
            3012 -> {
                val infoProgressUpdate = event.cast(InfoProgressUpdate::class.java)
                val currentPosition = infoProgressUpdate.currentPosition
                val duration = infoProgressUpdate.duration
                updateProgress(currentPosition, duration, -1)
            }

            3010,
            3011 -> {
                val videoView = findByType(VideoView::class.java)
                val player = videoView?.player()
                // Counts as paused only when both the VideoView and its player exist.
                val isPausing = videoView != null && player != null && player.isPaused
                // 暂停状态下收到 3011 时恢复播放
                if (isPausing && event.code() == 3011) {
                    val videoView = findByType(VideoView::class.java)
                    videoView?.player()?.start()
                }
                // Runs for both codes whether or not playback was restarted, so the label follows
                // the player's current position.
                refreshProgress()
            }

            else -> {
            }
        }
    }

    /**
     * 更新记录号文本
     *
     * 显示逻辑：
     * 1. 获取记录号信息
     * 2. 如果记录号为空，隐藏显示区域
     */
    private fun updateText() {
        val episodeUnlockState = findByType(EpisodeUnlockHolder.EpisodeUnlockState::class.java)
        val recordNumber: String? = episodeUnlockState?.recordNumber
        // TextUtils.isEmpty treats both null and "" as empty, so a missing state and a blank
        // number both hide the label.
        if (TextUtils.isEmpty(recordNumber)) {
            getContentView()?.visibility = View.GONE
        } else {
            // The content view is the TextView built in onCreateView. If it is some other view,
            // the text is skipped but the view is still made visible.
            val textView = getContentView() as? TextView
            textView?.text = recordNumber
            getContentView()?.visibility = View.VISIBLE
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, parent: ViewGroup?): View {
        val textView = TextView(parent?.context)
        textView.textSize = 10f
        // Text colour is white with partial alpha, so the label sits faintly over the video.
        textView.setTextColor(Color.parseColor("#4Dffffff"))
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,     // 宽度：匹配父容器
            RelativeLayout.LayoutParams.WRAP_CONTENT      // 高度：包裹内容
        )
        // 设置布局规则
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        // 设置边距：右侧与底部
        val marginRightDp = 16
        val marginRight = DensityUtil.dpToPx(marginRightDp)
        layoutParams.rightMargin = marginRight.toInt()
        layoutParams.bottomMargin = DensityUtil.dpToPxInt(40).toInt()

        // With MATCH_PARENT width, right gravity keeps the number flush against the 16 dp right
        // margin.
        textView.gravity = Gravity.RIGHT // 文本右对齐
        textView.maxLines = 1          // 最多显示一行
        textView.ellipsize = TextUtils.TruncateAt.END // 文本过长时显示省略号

        textView.layoutParams = layoutParams
        // 设置阴影效果
        textView.setShadowLayer(2f, 0f, 0f, Color.parseColor("#66000000"))
        return textView
    }
}
