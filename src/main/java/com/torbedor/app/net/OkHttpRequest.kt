/*
 * Adapts an OkHttp Request to the HttpRequest interface. Only HEAD, GET and POST map to a Method,
 * and any other verb throws IllegalStateException. Body bytes are exposed only for a
 * BytesRequestBody and are null otherwise.
 */
package com.torbedor.app.net

import com.torbedor.app.net.api.HttpHeaders
import com.torbedor.app.net.api.HttpRequest
import com.torbedor.app.net.api.Method
import okhttp3.Request

internal class OkHttpRequest(private val request: Request) : HttpRequest {

    /**
     * Headers are wrapped once on first access, and the same wrapper is returned afterwards.
     */
    private val lazyHeaders by lazy { OkHttpHeaders(request.headers()) }

    override val method: Method
        get() = when (request.method()) {
            "HEAD" -> Method.HEAD
            "GET" -> Method.GET
            "POST" -> Method.POST
            else -> error("Method 转换异常，OkHttp Method：${request.method()}")
        }

    override val url: String
        get() = request.url().toString()

    override val headers: HttpHeaders
        get() = lazyHeaders

    override val body: ByteArray?
        get() = when (val body = request.body()) {
            is BytesRequestBody -> body.bytes()
            else -> null
        }

    override fun toString(): String {
        return "OkHttpRequest ${describe(request)}"
    }
}
