/*
 * Declares the URL and body-parsing operations the network module offers: resolving and joining
 * URLs, turning parameter maps into query text, picking a host base path, and parsing a body
 * string into a reflected type.
 */
package com.torbedor.app.net.api

import java.lang.reflect.Type

interface IHttp {
    companion object {
        const val MODULE_NAME = "net"
        const val BASE_PATH = "/main/net/http"
    }

    enum class Host {
        PHP, UC, H5, READ, EVA
    }

    fun resolveUrl(url: String): String?

    fun notifyUrlParams()

    /**
     * Only forwards to notifyUrlParams, so implementers need not override it.
     */
    @Deprecated("重命名为notifyUrlParams")
    fun notifyUrlParamsLegacy() {
        notifyUrlParams()
    }

    fun convertParamsToUrl(
        params: Map<String, String?>?,
        ignoreEmpty: Boolean = true,
        encode: Boolean = true
    ): String?

    @Deprecated("使用 convertParamsToUrl 替代")
    fun paramsToUrlLegacy(params: Map<String, String?>?): String?  {
        // Passes the defaults explicitly, so empty values are skipped and values are encoded.
        return convertParamsToUrl(params, true, true)
    }

    /**
     * 拼接host
     * @param host default [Host.PHP]
     */
    fun getHostPath(host: Host = Host.PHP): String

    fun appendUrlParams(
        url: String? = null,
        params: Map<String, String?>? = null
    ): String?

    @Throws(HttpParseException::class)
    fun <T> parseBody(body: String?, type: Type): T?

    fun joinUrl(base: String, path: String): String
}
