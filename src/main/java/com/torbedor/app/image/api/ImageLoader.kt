package com.torbedor.app.image.api

import android.view.View
import com.torbedor.app.image.GlideImageFetcher

/** Loads [model] into [view] through the app's image fetcher; [config] sets the request up. */
fun loadImage(view: View, model: Any?, config: Builder.() -> Unit = {}) = GlideImageFetcher.fetch(view, model, config)

@JvmName("loadInto")
fun View.loadImage(model: Any?, config: Builder.() -> Unit = {}) = loadImage(this, model, config)
