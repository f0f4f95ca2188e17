package com.torbedor.app

import com.torbedor.iReader.app.IreaderApplication

object AppInfo {
    /** The id the app's server knows this app by: its package name. */
    @JvmStatic
    fun appId(): String = IreaderApplication.getInstance().packageName
}
