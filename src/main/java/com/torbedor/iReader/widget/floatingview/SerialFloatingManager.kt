package com.torbedor.iReader.widget.floatingview

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.iReader.app.URL
import com.torbedor.iReader.plugin.PluginRely
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Puts the series reward view over an activity and fetches the user's watch-to-earn task for it. */
object SerialFloatingManager {

    val URL_READ_GOLD_TASK = URL.URL_BASE_PHP + "/task/read_gold"

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** A hidden reward view at the top right of [activity]'s content; it shows once a task is bound. */
    fun createFloatingView(activity: Activity): SeriesRewardFloatingView {
        val view = SeriesRewardFloatingView(activity)
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.END or Gravity.TOP)
        params.topMargin = (80 * activity.resources.displayMetrics.density).toInt()
        activity.findViewById<ViewGroup>(android.R.id.content).addView(view, params)
        return view
    }

    fun removeFloatingView(view: SeriesRewardFloatingView) {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    /** Asks the server for the signed-in user's task; [callback] runs on the main thread, and not at all without one. */
    fun requestReadGoldTask(callback: (ReadGoldTask) -> Unit) {
        scope.launch {
            val task = withContext(Dispatchers.IO) {
                try {
                    val body = GenericResult<String>(httpGeneric<String>(PluginRely.appendURLParam(URL_READ_GOLD_TASK)) {},
                        String::class.java).getOrThrow()
                    JSONObject(body).let {
                        ReadGoldTask(it.getLong("target_seconds"), it.getLong("done_seconds"), it.getInt("gold"))
                    }
                } catch (e: Exception) {
                    null
                }
            }
            task?.let(callback)
        }
    }
}
