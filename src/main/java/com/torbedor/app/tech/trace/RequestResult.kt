package com.torbedor.app.tech.trace

import com.google.gson.annotations.SerializedName
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import java.io.IOException

/** The trace settings the server hands out: a level per trace name in [blackList]. */
class RequestResult(@SerializedName("black_list") val blackList: Map<String, Int>?)

/** Reads the trace settings from the app's server ({code, msg, body: RequestResult} at /tech/trace/config). */
class RequestProviderImpl : RequestProvider {
    override suspend fun requestBlackList(): Map<String, Int>? = try {
        requestData()?.blackList
    } catch (e: HttpException) {
        null
    } catch (e: IOException) {
        null
    }

    override suspend fun requestData(): RequestResult? {
        val url = http().joinUrl(http().getHostPath(IHttp.Host.EVA), "/tech/trace/config")
        return GenericResult<RequestResult>(httpGeneric<String>(url) {}, RequestResult::class.java).getOrThrow()
    }
}
