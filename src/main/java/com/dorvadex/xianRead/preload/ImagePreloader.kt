package com.dorvadex.xianRead.preload

import android.content.Context

object ImagePreloader {
    /** Runs [load] for [url] unless the context is gone or the url is empty. */
    fun preload(context: Context?, url: String?, load: (Context, String) -> Unit) {
        if (context != null && !url.isNullOrEmpty()) load(context, url)
    }
}
