package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.detail

import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.iReader.app.URL
import com.torbedor.iReader.plugin.PluginRely
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Attribution of a player page opened from a delivery (an ad campaign, "toufang"): the page's first play result,
 * first render result and its exit go to the server's delivery report, with the drama and episode playing. The
 * delivery's play data (JSON) may ask to go back to a tab of the main screen ("back_main", "main_tab", "main_url")
 * on exit. A page opened without a delivery ("from" empty) reports nothing.
 */
object DeliveryReporter {

    val URL_REPORT = URL.URL_BASE_PHP + "/delivery/report"

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var enabled = false
    private var from = ""
    private var playData = JSONObject()
    private var dramaId = 0
    private var seriesTitle = ""
    private var episodeId = ""
    private var episodeTitle = ""
    private var playReported = false
    private var renderReported = false

    fun init(from: String, playData: String?, playId: Int) {
        this.from = from
        this.playData = try {
            JSONObject(playData ?: "")
        } catch (e: Exception) {
            JSONObject()
        }
        dramaId = playId
        seriesTitle = ""
        episodeId = ""
        episodeTitle = ""
        playReported = false
        renderReported = false
        enabled = from.isNotEmpty()
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled && from.isNotEmpty()
    }

    fun reportPlayResult(success: Boolean, message: String) {
        if (!enabled || playReported) return
        playReported = true
        send("play_result", success, message)
    }

    fun reportRenderResult(success: Boolean, message: String) {
        if (!enabled || renderReported) return
        renderReported = true
        send("render_result", success, message)
    }

    fun onExit() {
        if (enabled) send("exit", true, "")
    }

    fun shouldBackToMain(): Boolean = enabled && playData.optBoolean("back_main")

    fun mainTab(): Int = playData.optInt("main_tab")

    fun mainUrl(): String = playData.optString("main_url")

    fun setDramaId(id: Int) {
        dramaId = id
    }

    fun setSeriesTitle(title: String) {
        seriesTitle = title
    }

    fun setEpisodeId(id: Long) {
        episodeId = id.toString()
    }

    fun setEpisodeTitle(title: String) {
        episodeTitle = title
    }

    private fun send(event: String, success: Boolean, message: String) {
        val params = mapOf(
            "from" to from, "event" to event, "success" to success.toString(), "msg" to message,
            "drama_id" to dramaId.toString(), "drama_name" to seriesTitle,
            "episode_id" to episodeId, "episode_name" to episodeTitle,
        )
        scope.launch {
            try {
                httpGeneric<String>(PluginRely.appendURLParam(URL_REPORT)) {
                    method = Method.POST
                    setParams(params)
                }
            } catch (e: Exception) {
                // a report that does not get through is dropped
            }
        }
    }
}
