/*
 * Builds a bottom-aligned seek bar for a player block, keeps it in step with playback events, and
 * turns drags on it into player seeks. Events posted as play_back_event go through forwardEvent
 * into the shared eventListener and on to handlePlayerEvent. That handler refreshes duration,
 * position and buffered percentage, either from the event payload or by asking the VideoView's
 * player. Touch events posted as drag_seek_event are passed straight to the seek bar, so a drag
 * that starts elsewhere moves it too. seekBar is only set in onCreateView, so every seekBar?. call
 * before that does nothing.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.bytedance.playerkit.player.event.InfoBufferingUpdate
import com.bytedance.playerkit.player.event.InfoProgressUpdate
import com.bytedance.playerkit.player.playback.VideoView
import com.bytedance.playerkit.utils.event.Dispatcher
import com.bytedance.playerkit.utils.event.Event
import com.dorvadex.xianRead.util.DensityUtil
import com.torbedor.app.view.block.Block
import com.torbedor.app.vod.scene.R
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.PauseManager
import com.torbedor.app.vod.scene.ui.widgets.TorbeDorMediaSeekBar

/**
 * 视频进度条控制 Block 说明：<br/> - 管理与视频播放相关的进度条交互与事件转发 。
 *
 * 交互说明：<br/> - 通过 VideoView 获取 Player 信息与状态；
 * - 订阅内部事件总线：
 * 1) `play_back_event`：播放相关事件，进行主题、进度与缓冲展示更新；
 * 2) `drag_seek_event`：拖拽事件转发到 SeekBar。
 * - 拖动结束后驱动播放器 seek。
 */
class TorbeDorSeekBlock : Block() {
    /**
     * Counts seek-progress callbacks during one drag and goes back to 0 when the drag ends.
     */
    private var seekCount = 0
    private var seekBar: TorbeDorMediaSeekBar? = null
    /**
     * Becomes true on event 3010 and false on event 3011.
     */
    private var buffering = false
    /**
     * Inside this SAM lambda, this is the enclosing block, so every forwarded event reaches
     * handlePlayerEvent for this instance.
     */
    private val eventListener = Dispatcher.EventListener { event -> handlePlayerEvent(this, event) }

    /**
     * The handles returned by subscribe are not kept, and this suppression covers that lint check.
     */
    @SuppressLint("CheckResult")
    override fun onCreate() {
        super.onCreate()
        registerService(this)
        observeEvent("play_back_event", Event::class.java)
            .subscribe { event: Event -> forwardEvent(this, event) }// 播放事件定向转发
        // The drag events come in as raw MotionEvents and are re-dispatched onto the seek bar
        // unchanged.
        observeEvent("drag_seek_event", MotionEvent::class.java)
            .subscribe { event: MotionEvent -> dispatchDragEvent(this, event) }
    }

    fun isBuffering(): Boolean {
        return this.buffering
    }

    fun setBuffering(buffering: Boolean) {
        this.buffering = buffering
    }

    fun getSeekBar(): TorbeDorMediaSeekBar? {
        return this.seekBar
    }

    fun setSeekBar(view: TorbeDorMediaSeekBar?) {
        this.seekBar = view
    }

    /**
     * 设置根视图的底部内边距。
     */
    fun setBottomPadding(bottomPaddingPx: Int) {
        // Left, top and right padding are overwritten with 0, not kept.
        val view = getContentView()
        view?.setPadding(0, 0, 0, bottomPaddingPx)
    }

    override fun onCreateView(inflater: LayoutInflater?, parent: ViewGroup?): View {
        // A null parent throws here because of the non-null assertion.
        val context: Context = parent!!.getContext()
        val bar = TorbeDorMediaSeekBar(context)
        bar.setId(R.id.item_seek_bar)
        this.seekBar = bar

        // The bar is full width, pinned to the parent's bottom, with 6 dp side margins and a 20 dp
        // bottom margin.
        val lp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        lp.leftMargin = DensityUtil.dp2px(6).toInt()
        lp.rightMargin = DensityUtil.dp2px(6).toInt()
        lp.bottomMargin = DensityUtil.dp2px(20).toInt()
        bar.setLayoutParams(lp)

        seekBar?.setSeekEnabled(true)//支持滑动
        seekBar?.setLightTheme(false)
        seekBar?.setAreaPadding(true)//区域边距
        seekBar?.setSeekListener(object : TorbeDorMediaSeekBar.SeekListener {
            // Pause and resume use the same PAUSE_TYPE_SEEKING key with this block, so the pause
            // taken here is the one released in onSeekEnd.
            override fun onSeekStart(position: Long) {
                // 拖动进度时暂停播放并通知清屏
                PauseManager.pause("PAUSE_TYPE_SEEKING", this@TorbeDorSeekBlock)
                postEvent("clear_screen", true)
            }

            override fun onSeekProgress(position: Long) {
                seekCount++
            }

            // The steps run in this order: resume, post on_click, reset the counter, restore the
            // screen, then seek to targetPosition.
            override fun onSeekEnd(position: Long, targetPosition: Long) {
                // 拖动结束后恢复播放、取消清屏并跳转到目标进度
                PauseManager.resume("PAUSE_TYPE_SEEKING", this@TorbeDorSeekBlock)
                postEvent("on_click", "seek_click")
                seekCount = 0
                postEvent("clear_screen", false)
                seekPlayer(targetPosition)
            }
        })
        return bar
    }

    /**
     * 将进度条拖拽结果应用到播放器。
     * 设计说明：在播放器可跳转状态执行 seek；若已播放完或暂停，先恢复播放再 seek。
     *
     * @param newProgress 目标进度
     */
    private fun seekPlayer(newProgress: Long) {
        val vv: VideoView? = findByType(VideoView::class.java)
        val player = vv?.player()
        // With no VideoView, no player, or a player not yet in a playback state, the drag result
        // is dropped without a seek.
        if (player == null || !player.isInPlaybackState()) {
            return
        }
        player.let {
            // A completed or paused player is started before seekTo, so dragging after the end
            // restarts playback at the target.
            if (it.isCompleted() || it.isPaused()) {
                it.start()
                it.seekTo(newProgress)
            } else {
                it.seekTo(newProgress)
            }
        }
    }

    /**
     * 将拖拽事件转发给内部 SeekBar 消费。
     *
     * @param event 拖拽的 MotionEvent
     */
    private fun dispatchDragEvent(block: TorbeDorSeekBlock, event: MotionEvent) {
        block.seekBar?.dispatchTouchEvent(event)
    }

    /**
     * 根据当前播放器状态刷新进度与缓冲（不重建视图）。
     * 设计说明：通过 VideoView 获取 Player 并取其当前位置/总时长/缓冲百分比进行刷新。
     */
    private fun updateProgress() {
        // Reads live values from the player instead of an event payload, for codes that carry no
        // progress data.
        val player = findByType(VideoView::class.java)?.player() ?: return
        val current = player.getCurrentPosition()
        val duration = player.getDuration()
        val percent = player.getBufferedPercentage()
        updateSeekBar(current, duration, percent)
    }

    /**
     * 刷新 SeekBar 的进度/缓冲（当传入值 ≥ 0 时）。
     * 设计说明：-1 代表不刷新该项：
     * duration ≥ 0 → 设置时长；position ≥ 0 → 设置当前进度；percent ≥ 0 → 设置缓冲百分比。
     * 内部 seekBar 为 null 时安全访问（?.），不抛异常。
     */
    private fun updateSeekBar(position: Long, duration: Long, percent: Int) {
        // Each value is applied only when it is 0 or more, so callers pass -1 to leave that field
        // unchanged; for example 3012 passes percent -1, so only duration and position change.
        if (duration >= 0) {
            seekBar?.setDuration(duration)
        }
        if (position >= 0) {
            seekBar?.setPosition(position)
        }
        if (percent >= 0) {
            seekBar?.onPlaybackTick(percent)
        }
    }

    /**
     * 播放事件映射到 UI：
     * - 2005 → 进度条切换为亮色主题并刷新进度；- 2004 → 取消亮色主题并刷新进度；- 2008 → 刷新进度；
     * - 3012 → 同步进度/时长；- 3009 → 刷新缓冲百分比；
     * - 3010/3011 → 标记缓冲状态，3011 时若播放器处于暂停则恢复播放，并刷新进度。
     */
    private fun handlePlayerEvent(
        block: TorbeDorSeekBlock,
        event: Event?
    ) {
        // A null event throws here, and codes not listed below are ignored.
        when (event!!.code()) {
            2005 -> {
                block.seekBar?.setLightTheme(true)
                block.updateProgress()
            }

            2004 -> {
                block.seekBar?.setLightTheme(false)
                block.updateProgress()
            }

            2008 -> block.updateProgress()
            3012 -> {
                // The payload positions are converted to Long; the buffered percentage stays as it
                // was.
                val progressUpdate = event.cast(
                    InfoProgressUpdate::class.java
                )
                block.updateSeekBar(
                    progressUpdate.currentPosition.toLong(),
                    progressUpdate.duration.toLong(),
                    -1
                )
            }

            3009 -> {
                block.updateSeekBar(
                    -1,
                    -1,
                    event.cast(InfoBufferingUpdate::class.java).percent
                )
            }

            3010, 3011 -> {
                // 3010 sets the buffering flag and 3011 clears it.
                block.setBuffering(event.code() == 3010)
                var needBufferToStart = false
                val vv = block.findByType(VideoView::class.java)
                if (vv != null) {
                    if (vv.player()?.isPaused() == true) {
                        needBufferToStart = true
                    }
                }
                // The player is restarted only when the code is 3011 and the player reports
                // paused; on 3010 a paused player stays paused.
                if (needBufferToStart && event.code() == 3011) {
                    val vp = block.findByType(VideoView::class.java)
                    vp?.player()?.start()
                }
                // Progress is refreshed for both codes, whether or not the player was restarted.
                block.updateProgress()
            }

            else -> {}
        }
    }

    private fun forwardEvent(block: TorbeDorSeekBlock, event: Event?) {
        // Play events reach handlePlayerEvent only through this listener, and a null event throws
        // at the assertion.
        block.eventListener.onEvent(event!!)
    }
}
