/*
 * Declares the internal image-loading contract. It covers loads into a view, loads into the
 * caches, a Bitmap handed back to the caller, a file on disk, and a default RequestConfig. The
 * view loads take a nullable view and model and an optional ImageLoadListener; many also take
 * resource ids for placeholder and error images and an optional ImageTransformation. The three URL
 * loads take a Context instead of a view and report through Glide's RequestListener<Drawable>.
 */
package com.torbedor.imageloader.internal

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.request.RequestListener
import com.dorvadex.xianRead.transform.ImageTransformation
import com.torbedor.imageloader.config.RequestOptionsConfig
import com.torbedor.imageloader.strategy.FileDownloadCallback
import com.torbedor.imageloader.strategy.ImageLoadCallback
import com.torbedor.imageloader.strategy.ImageLoadListener
import java.util.concurrent.TimeUnit

/** The loads behind ZYImageLoader; drawable ids of 0 mean none. */
internal interface ImageLoader {
    /**
     * Here the model is non-null, unlike in the view loads, and there is no view, so the outcome
     * reaches the caller only through listener.
     */
    fun loadAny(context: Context, any: Any, options: RequestOptionsConfig.RequestConfig?, listener: ImageLoadListener?, imageTransformation: ImageTransformation?)
    /**
     * This is the one view load whose look comes wholly from a RequestConfig rather than from
     * separate int arguments.
     */
    fun loadWithConfig(view: View?, model: Any?, config: RequestOptionsConfig.RequestConfig?, listener: ImageLoadListener?, imageTransformation: ImageTransformation?)
    /**
     * There is no view, so the loaded drawable reaches the caller only through requestListener.
     */
    fun loadUrlWithSize(context: Context, url: String, placeHolder: Int, errorDrawable: Int, width: Int, height: Int, requestListener: RequestListener<Drawable>?)
    fun loadUrlWithOptions(context: Context, url: String, roundingRadius: Int, placeHolder: Int, errorHolder: Int, width: Int, height: Int, requestListener: RequestListener<Drawable>?)
    /**
     * transform is a Glide Transformation<Bitmap>, not the ImageTransformation that the view loads
     * take.
     */
    fun loadUrlWithTransform(context: Context, url: String, config: RequestOptionsConfig.RequestConfig?, requestListener: RequestListener<Drawable>?, transform: Transformation<Bitmap>?)
    fun loadWithPlaceholder(view: View?, model: Any?, placeHolder: Int, errorDrawable: Int, imageLoadListener: ImageLoadListener?, imageTransformation: ImageTransformation?)
    fun loadWithSize(view: View?, model: Any?, placeHolder: Int, errorDrawable: Int, width: Int, height: Int, imageLoadListener: ImageLoadListener?, imageTransformation: ImageTransformation?)
    fun loadWithOptions(view: View?, model: Any?, borderColor: Int, borderWidth: Int, placeHolder: Int, errorDrawable: Int, imageLoadListener: ImageLoadListener?, imageTransformation: ImageTransformation?)
    fun loadWithSizeAndRadius(view: View?, model: Any?, borderColor: Int, borderWidth: Int, paddingWidth: Int, paddingColor: Int, placeHolder: Int, errorDrawable: Int, imageLoadListener: ImageLoadListener?, imageTransformation: ImageTransformation?)
    fun loadWithRoundedCorners(view: View?, model: Any?, topLeftRadius: Int, topRightRadius: Int, bottomRightRadius: Int, bottomLeftRadius: Int, placeHolder: Int, errorDrawable: Int, imageLoadListener: ImageLoadListener?, imageTransformation: ImageTransformation?)
    fun loadWithRadius(view: View?, model: Any?, radius: Int, borderColor: Int, borderWidth: Int, placeHolder: Int, errorDrawable: Int, imageLoadListener: ImageLoadListener?, imageTransformation: ImageTransformation?)
    fun loadWithCornerRadius(view: View?, model: Any?, maskColor: Int, placeHolder: Int, errorDrawable: Int, imageLoadListener: ImageLoadListener?, imageTransformation: ImageTransformation?)
    fun loadWithErrorPlaceholder(view: View?, model: Any?, radius: Int, placeHolder: Int, errorDrawable: Int, imageLoadListener: ImageLoadListener?, imageTransformation: ImageTransformation?)
    /**
     * porterDuffMode is non-null even though the tint drawable may be null.
     */
    fun loadWithTint(view: View?, model: Any?, drawable: Drawable?, porterDuffMode: PorterDuff.Mode, placeHolder: Int, errorDrawable: Int, imageLoadListener: ImageLoadListener?, imageTransformation: ImageTransformation?)
    /**
     * This is the only load typed to ImageView rather than View; the Context comes separately, and
     * there are no placeholder ids or transformation.
     */
    fun loadGif(context: Context?, view: ImageView?, model: Any?, imageLoadListener: ImageLoadListener?)
    /**
     * time is a plain Int with no unit given here.
     */
    fun loadGifWithPlaceholders(view: View?, model: Any?, time: Int, placeHolder: Int, errorDrawable: Int, imageLoadListener: ImageLoadListener?)
    fun loadWebp(view: View?, model: Any?, time: Int, placeHolder: Int, errorDrawable: Int, imageLoadListener: ImageLoadListener?)
    /**
     * It returns the Bitmap itself rather than reporting it to a listener, so the call waits for
     * the load. timeoutSecond is read together with timeUnit, and null is a possible result.
     */
    fun loadBitmap(context: Context, model: Any?, timeoutSecond: Long, timeUnit: TimeUnit, options: RequestOptionsConfig.RequestConfig?): Bitmap?
    fun preloadImage(context: Context, model: Any?, callback: ImageLoadCallback?, options: RequestOptionsConfig.RequestConfig?)
    /**
     * The outcome, either a File or a failure message, arrives through fileDownloadCallback rather
     * than as a return value.
     */
    fun downloadToFile(context: Context, model: Any?, saveDir: String, saveFileName: String, refreshCache: Boolean, fileDownloadCallback: FileDownloadCallback?)
    /**
     * This returns a non-null RequestConfig, while every config parameter above is nullable.
     */
    fun defaultConfig(): RequestOptionsConfig.RequestConfig
}
