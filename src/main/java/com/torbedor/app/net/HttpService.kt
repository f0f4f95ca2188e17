package com.torbedor.app.net

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.api.httpClient
import com.torbedor.iReader.app.URL
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route
import com.torbedor.router.api.IProvider
import java.lang.reflect.Type

@Module(IHttp.MODULE_NAME)
@Route(path = IHttp.BASE_PATH)
object HttpService : IHttp, IProvider {

    private val gson = Gson()

    /** A full url as it is; a path joined to the app's server; null for a blank one. */
    override fun resolveUrl(url: String): String? = when {
        url.isBlank() -> null
        url.startsWith("http://") || url.startsWith("https://") -> url
        else -> joinUrl(getHostPath(), url)
    }

    /** The common params are read again for every url, so there is nothing to refresh. */
    override fun notifyUrlParams() {}

    override fun convertParamsToUrl(params: Map<String, String?>?, ignoreEmpty: Boolean, encode: Boolean): String? =
        params?.filterValues { !ignoreEmpty || !it.isNullOrEmpty() }?.mapValues { it.value ?: "" }?.encodeParams(encode)

    /** Every host is the app's server (the setting URL.URL_BASE_PHP). */
    override fun getHostPath(host: IHttp.Host): String = URL.URL_BASE_PHP.trimEnd('/')

    override fun appendUrlParams(url: String?, params: Map<String, String?>?): String? {
        val common = LinkedHashMap<String, String>().also { httpClient().appendCommonParams(it) }
        val query = convertParamsToUrl(common + (params ?: emptyMap()))
        return if (url.isNullOrEmpty()) query else url + (if ('?' in url) "&" else "?") + query
    }

    /** A String type gets the text itself; any other type is read from JSON. */
    @Suppress("UNCHECKED_CAST")
    override fun <T> parseBody(body: String?, type: Type): T? {
        if (type == String::class.java) return body as T?
        return try {
            gson.fromJson<T>(body, type)
        } catch (e: JsonParseException) {
            throw HttpParseException(GenericResult.CODE_INVALID, "cannot read $type from the answer: ${e.message}", e)
        }
    }

    override fun joinUrl(base: String, path: String): String = base.trimEnd('/') + "/" + path.trimStart('/')
}
