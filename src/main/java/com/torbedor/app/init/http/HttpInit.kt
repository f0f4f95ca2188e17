/*
 * Builds the app-wide HttpConfig and installs it when the initializer runs. Every request gets
 * common parameters appended and signed headers added, logs go to the shared Logger, and a timing
 * line is logged for each request. signHeaders can also be called on its own and returns the
 * RSA-SHA256 signature headers for a request's path, query and body.
 */
package com.torbedor.app.init.http

import android.app.Application
import android.net.Uri
import com.dorvadex.xianRead.init.AppInitializer
import com.dorvadex.xianRead.log.Logger
import com.torbedor.app.AppInfo
import com.torbedor.app.net.HttpConfig
import com.torbedor.app.net.encodeParams
import com.torbedor.app.net.api.SignRequest
import com.torbedor.app.net.api.httpClient
import com.torbedor.iReader.plugin.PluginRely

object HttpInit : AppInitializer() {

    override fun initInner(app: Application) {
        val config = HttpConfig().apply {
            debug = false
            tag = "eva_net"
            paramsInterceptor = { params, _ ->
                httpClient().appendCommonParams(params = params)
            }
            // Query keys are copied in URL order into a LinkedHashMap. A repeated key keeps only
            // its first value, since getQueryParameter returns the first occurrence.
            headersInterceptor = { url, body, builder ->
                val uri = Uri.parse(url)
                val path = uri.path ?: ""
                val query = LinkedHashMap<String, String>().apply {
                    uri.queryParameterNames?.forEach { key ->
                        put(key, uri.getQueryParameter(key))
                    }
                }
                builder.addHeaders(signHeaders(path, query, body.encodeParams()))
            }
            logger = { level, tag, msg, e ->
                Logger.instance.delegate()?.log(level, tag, msg, e)
            }
            networkMonitor = {
                Logger.instance.info(
                    "LinkMonitor",
                    "【${it.requestId}】Code：${it.code}，耗时：${it.costTime}，url：${it.url}"
                )
                if (it.costTime > 1000L) {
                    try {
                        Uri.parse(it.url)
                    } catch (e: Exception) {
                        Logger.instance.error("HttpInit", "NetworkInfoEvent Exception", e)
                    }
                }
            }
        }
        HttpConfig.install(config)
    }

    fun signHeaders(
        path: String,
        queryParams: Map<String, String>?,
        bodyParams: String?
    ): Map<String, String> {
        val time = PluginRely.getServerTimeOrPhoneTime().toString()
        // The string to sign is body, query, path and time joined by '&'. With an empty body and
        // query, path /a and time 123, it is "&&/a&123".
        val origin =
            (bodyParams ?: "") + "&" + (queryParams.encodeParams(urlEncode = false) ?: "") + "&$path&$time"
        val request = SignRequest("RSA-SHA256", origin, time)
        val client = httpClient()
        val sign = client.sign(request)
        Logger.instance.info("eva_net_sign", "原始字符：$origin 签名：$sign")

        // The timestamp and algorithm headers carry the same values passed to the SignRequest, and
        // the last three headers come from the sign result.
        return mapOf(
            "X-AppId" to AppInfo.appId(),
            "X-SIG-Timestamp" to time,
            "X-SIG-Alg" to "RSA-SHA256",
            "X-SIG-Sign" to sign.sign,
            "X-SIG-Ver" to sign.version,
            "X-SIG-Sec" to sign.secret,
        )
    }
}
