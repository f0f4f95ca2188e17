package com.torbedor.app.net.api

import kotlin.coroutines.cancellation.CancellationException

/** The request could not be built (e.g. a malformed url). */
class HttpBuildException(code: Int, msg: String, cause: Throwable? = null) : HttpException(code, msg, cause)

/** The request could not be sent or no answer came (connection, time-out, cancel). */
class HttpRequestException(code: Int, msg: String, cause: Throwable? = null) : HttpException(code, msg, cause)

/** The server answered, but with an error status or a body that could not be read. */
class HttpResponseException(code: Int, msg: String, cause: Throwable? = null) : HttpException(code, msg, cause)

/** The answer's text is not what the caller expected (envelope code, JSON shape). */
class HttpParseException(code: Int, msg: String, cause: Throwable? = null) : HttpException(code, msg, cause)

object HttpErrors {
    /**
     * Closes [response] so its connection is given back, and returns [e] for the caller to throw; an [e] caused by a
     * cancel gives back that cancel, so the caller's coroutine ends as cancelled rather than failed.
     */
    fun wrap(e: Throwable, response: HttpResponse): Throwable {
        response.body.close()
        return e.cause as? CancellationException ?: e
    }
}
