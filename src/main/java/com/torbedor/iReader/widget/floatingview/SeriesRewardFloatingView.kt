package com.torbedor.iReader.widget.floatingview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.TextView
import com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.util.LifeTimer
import com.torbedor.iReader.task.ReadDurationTracker

/**
 * The watch-to-earn badge over the player: the time still to watch for the bound task, counted down by the ticks
 * of the play timer, then the gold to collect. Ticks arrive on the timer's thread and are drawn on the main thread.
 */
class SeriesRewardFloatingView(context: Context) : TextView(context), LifeTimer.TickListener {

    private val main = Handler(Looper.getMainLooper())
    private var task: ReadGoldTask? = null
    @Volatile
    private var watchedMillis = 0L
    private var readDuration: ReadDurationTracker? = null
    private var listener: FloatingViewListener? = null

    init {
        visibility = GONE
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        textSize = 12f
        setPadding(24, 12, 24, 12)
        background = GradientDrawable().apply {
            cornerRadius = 40f
            setColor(Color.parseColor("#CCFF6A00"))
        }
        setOnClickListener { listener?.onClick() }
    }

    /** Shows [task] (when [show]) from the time the server has already counted. */
    fun bindTask(task: ReadGoldTask, show: Boolean) {
        this.task = task
        watchedMillis = task.doneSeconds * 1000
        visibility = if (show) VISIBLE else GONE
        draw()
    }

    fun setReadDuration(tracker: ReadDurationTracker) {
        readDuration = tracker
    }

    fun setFloatingListener(listener: FloatingViewListener) {
        this.listener = listener
    }

    /** Fetches the task again (another user signed in) and starts the timer when it is not done. */
    fun refresh() {
        SerialFloatingManager.requestReadGoldTask {
            bindTask(it, true)
            if (!isDone()) listener?.onStartTimer()
        }
    }

    /** The host pauses: the time watched so far is saved for the task upload, and no redraw is left pending. */
    fun onHostPause() {
        readDuration?.save()
        main.removeCallbacksAndMessages(null)
        draw()
        if (isDone()) listener?.onStopTimer()
    }

    override fun onTick(elapsedMillis: Long) {
        if (task == null || isDone()) return
        watchedMillis += elapsedMillis
        main.post {
            draw()
            if (isDone()) listener?.onStopTimer()
        }
    }

    override fun onStart() {}

    override fun onStop() {}

    private fun isDone(): Boolean = task.let { it != null && watchedMillis >= it.targetSeconds * 1000 }

    private fun draw() {
        val task = task ?: return
        text = if (isDone()) {
            "领取${task.gold}金币"
        } else {
            val left = (task.targetSeconds * 1000 - watchedMillis + 999) / 1000
            String.format("看剧%02d:%02d得%d金币", left / 60, left % 60, task.gold)
        }
    }
}
