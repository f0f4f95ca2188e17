package com.torbedor.imageloader.strategy

import android.graphics.drawable.Drawable
import java.io.File

/** Hears how a load into a view or into the cache went. */
interface ImageLoadListener {
    fun onSuccess(drawable: Drawable)
    fun onFail(msg: String)
}

/** Hears how a preload went. */
interface ImageLoadCallback {
    fun onSuccess(drawable: Drawable)
    fun onFail(msg: String)
}

/** Hears where a downloaded image was saved. */
interface FileDownloadCallback {
    fun onSuccess(file: File)
    fun onFail(msg: String)
}
