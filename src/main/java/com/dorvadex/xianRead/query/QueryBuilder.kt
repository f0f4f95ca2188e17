package com.dorvadex.xianRead.query

import java.net.URLEncoder

/** Request parameters as a query string. */
object QueryBuilder {

    /** "k1=v1&k2=v2" in the map's order, URL-encoded, leaving out the parameter named [skipKey]. */
    fun build(params: Map<String, String>, skipKey: String): String =
        params.filterKeys { it != skipKey }.entries.joinToString("&") {
            URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
        }
}
