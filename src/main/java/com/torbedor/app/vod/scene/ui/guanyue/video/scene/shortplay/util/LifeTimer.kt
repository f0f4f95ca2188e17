/*
 * Drives periodic tick callbacks for registered listeners on one java.util.Timer, started and
 * stopped by the bound lifecycle's resume and pause events. Each listener gets its own TimerTask
 * at its own interval, and each tick reports the milliseconds since that task's previous run. The
 * paused flag only suppresses onTick; tasks keep running and keep advancing their last time, so
 * time spent paused is not reported. A listener added while the timer runs is not scheduled until
 * the next stop and start.
 */
package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.torbedor.iReader.plugin.PluginRely
import com.torbedor.iReader.tools.LOG
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import java.util.Vector

class LifeTimer : LifecycleEventObserver {
    private var timer: Timer? = null
    private var lifecycle: Lifecycle? = null

    private val listeners = Vector<TickListener>()
    private val intervals = HashMap<Int, Long>()
    @Volatile
    private var paused = true

    interface TickListener {
        fun onTick(elapsedMillis: Long)
        fun onStart()
        fun onStop()
    }

    private inner class TickTask(var listener: TickListener) : TimerTask() {

        var lastTickTime: Long = 0

        override fun run() {
            val now = System.currentTimeMillis()
            // The first run only records the start time; later runs report the elapsed time unless paused.
            if (lastTickTime == 0L) {
                lastTickTime = now
                return
            }
            // Skips the run if the wall clock moved backwards, keeping lastTickTime until the
            // clock passes it again.
            if (now < lastTickTime) {
                return
            }
            if (!paused) {
                listener.onTick(now - lastTickTime)
            }
            lastTickTime = now
        }
    }

    fun addListener(listener: TickListener, intervalInMs: Long) {
        listeners.add(listener)
        // Intervals are keyed by the listener's hashCode, so a later listener with the same hash
        // code replaces the stored interval.
        intervals[listener.hashCode()] = intervalInMs
    }

    fun markPaused() {
        paused = true
    }

    fun markResumed() {
        paused = false
    }

    fun bindLifecycle(lifecycle: Lifecycle) {
        if (this.lifecycle !== lifecycle) {
            this.lifecycle?.removeObserver(this)
            this.lifecycle = lifecycle
        }
        this.lifecycle?.addObserver(this)
    }

    fun startTimers() {
        // Does nothing while a timer exists, so repeated resume events don't schedule duplicate
        // tasks; with no listeners no timer is created.
        if (this.timer == null && listeners.isNotEmpty()) {
            if (PluginRely.isDebuggable()) {
                LOG.D("SeriesRewardFloatingView", "isPaused:$paused")
            }
            this.timer = Timer()
            for (listener in listeners) {
                listener.onStart()
                scheduleTask(listener)
            }
        }
    }

    private fun scheduleTask(listener: TickListener) {
        if (timer == null) {
            timer = Timer()
        }
        val interval = intervals[listener.hashCode()]
        if (interval != null) {
            // Delay 0 makes the first run immediate, and that run only records the time; with
            // interval 1000 the first onTick comes about 1000 ms later with elapsed near 1000.
            timer?.schedule(TickTask(listener), 0, interval)
        }
    }

    fun stopTimers() {
        val timer = timer
        if (timer != null) {
            // Cancelling drops every scheduled TickTask, so the next start creates fresh tasks
            // whose first run again only records the time.
            timer.cancel()
            for (listener in listeners) {
                listener.onStop()
            }
            this.timer = null
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                startTimers()
            }
            Lifecycle.Event.ON_PAUSE -> {
                stopTimers()
            }
            Lifecycle.Event.ON_DESTROY -> {
                stopTimers()
                // Clearing both maps means a later bind and resume finds no listeners and starts
                // no timer.
                listeners.clear()
                intervals.clear()
                this.lifecycle = null
            }

            else -> {}
        }
    }
}
