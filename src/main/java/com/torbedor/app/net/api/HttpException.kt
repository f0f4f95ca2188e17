/*
 * Base for the network errors, each carrying a numeric code plus an optional message and cause.
 */
package com.torbedor.app.net.api

sealed class HttpException @JvmOverloads constructor(
    val code: Int,
    message: String? = null,
    cause: Throwable? = null
) : Exception(message, cause) {
    companion object {
        const val STAGE_BUILD = 1
        const val STAGE_REQUEST = 2
        const val STAGE_RESPONSE = 3
        const val STAGE_PARSE = 4
    }

    /**
     * Maps each subclass to the number of its matching STAGE_ constant; for example, an
     * HttpParseException gets 4, like STAGE_PARSE.
     */
    val stage = when (this) {
        is HttpBuildException -> 1
        is HttpRequestException -> 2
        is HttpResponseException -> 3
        is HttpParseException -> 4
    }
}
