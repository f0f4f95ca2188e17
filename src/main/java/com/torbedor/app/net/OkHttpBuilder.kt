/*
 * Turns a url, method, params and headers into an OkHttp request and sends it from a coroutine,
 * with answers wrapped in the app's HttpBody and HttpHeaders types. execute reads the installed
 * HttpConfig once, lets build run its params and headers interceptors, numbers the request, then
 * suspends until OkHttp's callback resumes it with the answer or a wrapped failure. All builders
 * share one client and one id counter. Also holds a bytes-backed request body, a one-line request
 * description for logs, and a file move that falls back to copying.
 */
package com.torbedor.app.net

import android.os.SystemClock
import android.util.Log
import com.torbedor.app.net.api.HttpBody
import com.torbedor.app.net.api.HttpBuildException
import com.torbedor.app.net.api.HttpHeaders
import com.torbedor.app.net.api.HttpRequestException
import com.torbedor.app.net.api.HttpResponse
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.RequestBuilder2
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.BufferedSink
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * One client for every builder, so all requests share its connection pool and settings.
 */
private val okHttpClient = OkHttpClient()
/**
 * Ids start at 1 and tie each "-->" log line to its "<--" or "failed" line.
 */
private val requestIds = AtomicInteger()
private val FORM = MediaType.get("application/x-www-form-urlencoded")

/** Builds one request over OkHttp and sends it with the installed [HttpConfig]. */
class OkHttpBuilder : RequestBuilder2 {
    override var url = ""
    override var method = Method.GET
    private var params: Map<String, String> = emptyMap()
    private val headers = LinkedHashMap<String, String>()

    override fun setParams(params: Map<String, String>) {
        this.params = params
    }

    override fun addHeader(name: String, value: String) {
        headers[name] = value
    }

    /** Sends the request unless [job] is already cancelled; cancelling the calling coroutine cancels the call. */
    suspend fun execute(job: Job?): HttpResponse {
        // Throws the job's CancellationException before anything is built, logged or sent.
        job?.ensureActive()
        // Read once, so the log, monitor and interceptors of one request all use the same config
        // even if another is installed meanwhile.
        val config = HttpConfig.current
        val request = build(config)
        val id = requestIds.incrementAndGet()
        if (config.debug) config.logger?.invoke(Log.DEBUG, config.tag, "[$id] --> ${describe(request)}", null)
        val start = SystemClock.elapsedRealtime()
        val call = okHttpClient.newCall(request)
        return suspendCancellableCoroutine { cont ->
            cont.invokeOnCancellation { call.cancel() }
            call.enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    val cost = SystemClock.elapsedRealtime() - start
                    if (config.debug) config.logger?.invoke(Log.DEBUG, config.tag, "[$id] <-- ${response.code()} ${describe(request)} (${cost}ms)", null)
                    config.networkMonitor?.invoke(HttpConfig.NetworkInfo(id, response.code(), cost, request.url().toString()))
                    // If the coroutine was cancelled after the answer arrived, the handler closes
                    // the response so its connection is not held.
                    cont.resume(OkHttpResponse(response)) { response.close() }
                }

                override fun onFailure(call: Call, e: IOException) {
                    config.logger?.invoke(Log.ERROR, config.tag, "[$id] failed ${describe(request)}", e)
                    // The code -1 marks that no HTTP status was received.
                    cont.resumeWithException(HttpRequestException(-1, "request failed: ${describe(request)}", e))
                }
            })
        }
    }

    private fun build(config: HttpConfig): Request {
        // A copy, so the paramsInterceptor never changes the params set on the builder and a
        // second build starts from them again.
        val params = LinkedHashMap(params)
        config.paramsInterceptor?.invoke(params, url)
        val post = method == Method.POST
        try {
            // POST keeps the url and sends the params in the body; other methods append them, e.g.
            // "a?x=1" with {y=2} gives "a?x=1&y=2".
            val fullUrl = if (post || params.isEmpty()) url else url + (if ('?' in url) "&" else "?") + params.encodeParams()
            config.headersInterceptor?.invoke(fullUrl, if (post) params else null, this)
            val body = if (post) BytesRequestBody(FORM, params.encodeParams()!!.toByteArray()) else null
            return Request.Builder().url(fullUrl).headers(Headers.of(headers)).method(method.name, body).build()
        } catch (e: IllegalArgumentException) {
            throw HttpBuildException(-1, "cannot build $method $url: ${e.message}", e)
        }
    }
}

/** A request body that keeps its bytes, so the request can show what it sent. */
class BytesRequestBody(private val type: MediaType?, private val bytes: ByteArray) : RequestBody() {
    fun bytes() = bytes
    override fun contentType() = type
    override fun contentLength() = bytes.size.toLong()
    override fun writeTo(sink: BufferedSink) {
        sink.write(bytes)
    }
}

class OkHttpHeaders(private val headers: Headers) : HttpHeaders {
    override fun get(name: String): String? = headers.get(name)
}

class OkHttpBody(private val request: Request, private val body: ResponseBody?) : HttpBody {
    /**
     * A missing body counts as 0 bytes long and reads as an empty stream or an empty string.
     */
    override fun contentLength() = body?.contentLength() ?: 0L
    override fun byteStream(): InputStream = body?.byteStream() ?: ByteArrayInputStream(ByteArray(0))
    override fun string(): String = try {
        body?.string() ?: ""
    } catch (e: IOException) {
        throw HttpResponseException(-1, "cannot read the answer to ${describe(request)}", e)
    }

    override fun close() {
        body?.close()
    }
}

fun describe(request: Request): String = "${request.method()} ${request.url()}"

/** Moves this file to [target], replacing what is there. */
fun File.replaceFile(target: File) {
    // Throws when an existing target cannot be deleted; if renaming fails, the file is copied over
    // the target and then deleted.
    if (target.exists() && !target.delete()) throw IOException("cannot delete $target")
    if (!renameTo(target)) {
        copyTo(target, overwrite = true)
        delete()
    }
}
