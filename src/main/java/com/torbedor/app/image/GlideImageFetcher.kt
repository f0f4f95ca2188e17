/*
 * Serves image requests through the router: each fetch makes a new builder, sets the model first,
 * lets the callback change any setting, then loads into the view.
 */
package com.torbedor.app.image

import android.view.View
import com.torbedor.app.image.api.Builder
import com.torbedor.app.image.api.IImageFetcher
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route
import com.torbedor.router.api.IProvider

@Module(IImageFetcher.NAME)
@Route(path = IImageFetcher.PATH)
object GlideImageFetcher : IImageFetcher, IProvider {
    override fun fetch(view: View, model: Any?, callback: Builder.() -> Unit) {
        GlideImageBuilder().apply {
            setModel(model)
            callback()
        }.into(view)
    }
}
