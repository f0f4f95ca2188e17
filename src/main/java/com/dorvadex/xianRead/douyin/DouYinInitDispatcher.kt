package com.dorvadex.xianRead.douyin

import com.bytedance.android.dy.sdk.api.InitializeListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Registered once with the short-drama SDK; hands its start-up result to every listener added before it came,
 * then forgets them.
 */
object DouYinInitDispatcher : InitializeListener {
    val listeners = CopyOnWriteArrayList<InitializeListener>()

    fun addListener(listener: InitializeListener) {
        listeners.addIfAbsent(listener)
    }

    override fun onInitializeSuccess() {
        val waiting = listeners.toList()
        listeners.clear()
        waiting.forEach { it.onInitializeSuccess() }
    }

    override fun onInitializeFail(code: Int) {
        val waiting = listeners.toList()
        listeners.clear()
        waiting.forEach { it.onInitializeFail(code) }
    }
}
