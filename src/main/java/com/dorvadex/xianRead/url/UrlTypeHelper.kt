package com.dorvadex.xianRead.url

import android.net.Uri

object UrlTypeHelper {
    /** The kind of file a url names: its extension in lower case ("jpg", "webp"), or "unknown". */
    @JvmStatic
    fun getType(url: String): String =
        Uri.parse(url).lastPathSegment?.substringAfterLast('.', "")?.lowercase()?.takeIf { it.isNotEmpty() } ?: "unknown"
}
