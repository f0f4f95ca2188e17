package com.dorvadex.xianRead.provider

import android.app.Application
import com.dorvadex.xianRead.init.AppInitializer
import com.torbedor.app.init.http.HttpInit

/**
 * Holds the app's initializer, which runs the start-up initializers once, in the order listed.
 */
object AppInitializerHolder {

    /** The start-up initializers: one line each. */
    private val startup: List<AppInitializer> = listOf(
        HttpInit,
    )

    val appInitializer: AppInitializer = object : AppInitializer() {
        override fun initInner(app: Application) {
            startup.forEach { it.initialize(app) }
        }
    }
}
