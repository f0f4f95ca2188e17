/*
 * Wraps a raw server response string and parses it lazily as JSON with code, msg and body fields.
 * The body is parsed into the type given at construction. Each value is computed on first access.
 * A null or unreadable string becomes an empty JSONObject, so code falls back to CODE_INVALID.
 * Unless ignoreCode is set, getOrNull and getOrThrow reject any code other than CODE_SUCCESS
 * before returning the parsed body.
 */
package com.torbedor.app.net.api

import java.lang.reflect.Type

import org.json.JSONException
import org.json.JSONObject

class GenericResult<Body>(
    val origin: String?,
    private val type: Type
) {
    companion object {
        const val CODE_INVALID = -1

        /**
         * 服务端返回码
         */
        const val CODE_SUCCESS = 0
    }

    val json: JSONObject by lazy {
        try {
            JSONObject(origin ?: "")
        } catch (e: JSONException) {
            JSONObject()
        }
    }

    /** 服务端返回码 */
    val code: Int by lazy { json.optInt("code", CODE_INVALID) }
    val msg: String by lazy { json.optString("msg") }
    /**
     * Set only while body is first evaluated after a failed parse; it stays null until then.
     */
    private var bodyParseException: HttpParseException? = null

    /** 解析失败时记录异常，供 getOrThrow 抛出 */
    val body: Body? by lazy {
        try {
            http().parseBody<Body>(json.optString("body"), type)
        } catch (e: HttpParseException) {
            bodyParseException = e
            null
        }
    }

    fun getOrNull(ignoreCode: Boolean = false): Body? {
        if (!ignoreCode && code != CODE_SUCCESS) {
            return null
        }
        return body
    }

    @Throws(HttpParseException::class)
    fun getOrThrow(ignoreCode: Boolean = false): Body {
        if (!ignoreCode && code != CODE_SUCCESS) {
            throw HttpParseException(code, msg)
        }
        // Reading body first runs the lazy parse, so a parse failure is rethrown as its own
        // exception; a body that parses to null gets a generic one instead.
        return body ?: throw (bodyParseException ?: HttpParseException(code, "body == null"))
    }
}
