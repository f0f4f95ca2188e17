package com.torbedor.app.net.api

import com.torbedor.app.net.HttpService

/** The app's URL, host and body helpers. */
fun http(): IHttp = HttpService

/**
 * Fetches [url] with what [block] sets (GET by default) and returns the body: the text itself for T = String, else
 * the text parsed into T.
 */
@Throws(HttpException::class)
suspend inline fun <reified T> httpGeneric(url: String, noinline block: RequestBuilder2.() -> Unit): T? {
    val response = httpClient().fetch {
        this.url = url
        block()
    }
    if (response.code >= 400) {
        throw HttpErrors.wrap(HttpResponseException(response.code, "http code == ${response.code}"), response)
    }
    return http().parseBody<T>(response.body.use { it.string() }, T::class.java)
}
