package com.torbedor.app.net

import com.torbedor.app.net.api.RequestBuilder2
import java.net.URLEncoder

/**
 * How the app's requests are sent: [paramsInterceptor] adds to each request's params (given the url), and
 * [headersInterceptor] adds headers (given the full url, the form params of a POST, and the request); [logger] gets
 * failures always and each request and answer when [debug] is on; [networkMonitor] gets every answer's timing.
 */
class HttpConfig {
    var debug = false
    var tag = "http"
    var paramsInterceptor: ((params: MutableMap<String, String>, url: String) -> Unit)? = null
    var headersInterceptor: ((url: String, body: Map<String, String>?, builder: RequestBuilder2) -> Unit)? = null
    var logger: ((level: Int, tag: String, msg: String, e: Throwable?) -> Unit)? = null
    var networkMonitor: ((NetworkInfo) -> Unit)? = null

    class NetworkInfo(val requestId: Int, val code: Int, val costTime: Long, val url: String)

    companion object {
        @Volatile
        var current = HttpConfig()
            private set

        fun install(config: HttpConfig) {
            current = config
        }
    }
}

/** "k1=v1&k2=v2" in the map's order, each part URL-encoded when [urlEncode]; null for a null map. */
fun Map<String, String>?.encodeParams(urlEncode: Boolean = true): String? = this?.entries?.joinToString("&") { (k, v) ->
    if (urlEncode) URLEncoder.encode(k, "UTF-8") + "=" + URLEncoder.encode(v, "UTF-8") else "$k=$v"
}
