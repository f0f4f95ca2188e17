package com.torbedor.app.image.api

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.View

/** One image request: what to load, how to shape it, and where it goes. */
interface ImageBuilder {
    fun setContext(context: Context)
    fun setModel(model: Any?): ImageBuilder
    fun setPlaceholderResId(resId: Int): ImageBuilder
    fun setErrorResId(resId: Int): ImageBuilder
    fun setPlaceholder(placeHolder: Drawable): ImageBuilder
    fun setErrorDrawable(error: Drawable): ImageBuilder
    fun setOverrideSize(width: Int, height: Int): ImageBuilder
    fun setOverrideSquare(size: Int): ImageBuilder
    fun setThumbnailModel(model: Any?): ImageBuilder
    fun setBlurRadius(radius: Float)
    fun setGrayscale(grayscale: Boolean)
    fun setTintColor(color: Int, mode: PorterDuff.Mode)
    fun setTint(drawable: Drawable?, mode: PorterDuff.Mode)

    /** Corner radii in px, clockwise from the top-left corner. */
    fun setCorners(topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int)

    /** Crops to a circle. */
    fun setSizeCapped(capped: Boolean)
    fun setBorder(width: Float, color: Int)
    fun setBitmapConfig(config: Bitmap.Config): ImageBuilder
    fun setListener(listener: ImageLoadListener)

    /** Shows the image in [target]: an ImageView's image, any other view's background. */
    fun into(target: View)
    fun preload()
    fun preloadInto(target: ImageLoadCallback)
    suspend fun getBitmap(): Bitmap?
}

/** The set-up block of [IImageFetcher.fetch] and [loadImage]. */
typealias Builder = ImageBuilder

/** An ImageView that implements this hears how its own loads go. */
interface ImageLoadCallback {
    fun onLoadStarted(placeholder: Drawable?)
    fun onLoadSuccess(resource: Drawable)
    fun onLoadFailed(errorDrawable: Drawable?)
}

enum class ImageSource { MEMORY, REMOTE, DISK }

interface ImageLoadListener {
    fun onLoadFailed(model: Any?, isFirstResource: Boolean, e: Exception?)
    fun onLoadSuccess(model: Any?, image: Any, imageSource: ImageSource, isFirstResource: Boolean)
}
