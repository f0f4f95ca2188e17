package com.dorvadex.xianRead.init

import android.app.Application

/**
 * A start-up initializer. initialize runs initInner once per process, however often it is called.
 */
abstract class AppInitializer {
    private var initialized = false

    fun initialize(app: Application) {
        synchronized(this) {
            if (initialized) return
            initialized = true
        }
        initInner(app)
    }

    protected abstract fun initInner(app: Application)
}
