/*
 * Adapts an OkHttp Response to the app's HttpResponse interface. The request, headers, body and
 * status code are each wrapped or read on first access through a lazy delegate, then reused on
 * later reads.
 */
package com.torbedor.app.net

import com.torbedor.app.net.api.HttpBody
import com.torbedor.app.net.api.HttpHeaders
import com.torbedor.app.net.api.HttpRequest
import com.torbedor.app.net.api.HttpResponse
import okhttp3.Response

class OkHttpResponse(val response: Response) : HttpResponse {
    private val lazyRequest by lazy {
        OkHttpRequest(response.request())
    }

    private val lazyHeaders by lazy {
        OkHttpHeaders(response.headers())
    }

    /**
     * The body wrapper also receives the request this response answers.
     */
    private val lazyBody by lazy {
        OkHttpBody(response.request(), response.body())
    }

    private val lazyCode by lazy {
        response.code()
    }

    override val body: HttpBody
        get() = lazyBody
    override val code: Int
        get() = lazyCode
    override val headers: HttpHeaders
        get() = lazyHeaders
    override val request: HttpRequest
        get() = lazyRequest
}
