/*
 * Builds Glide requests from a RequestConfig and runs them four ways: preloaded into the caches,
 * shown in a view, returned as a blocking Bitmap, or downloaded to a file. request() and options()
 * are shared by the drawable paths. options() maps the config's enums, placeholders, size and
 * flags onto RequestOptions. transformations() builds an ordered list of bitmap transforms, and
 * the caller's ImageTransformation is appended last. The private Callbacks class adapts the
 * module's listener interfaces, through method references, into Glide's RequestListener.
 */
package com.torbedor.imageloader.strategy

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.signature.ObjectKey
import com.dorvadex.xianRead.transform.BlurTransformation
import com.dorvadex.xianRead.transform.CircleBorderTransformation
import com.dorvadex.xianRead.transform.CircleCropTransformation
import com.dorvadex.xianRead.transform.ColorTintTransformation
import com.dorvadex.xianRead.transform.DrawableTintTransformation
import com.dorvadex.xianRead.transform.GrayscaleTransformation
import com.dorvadex.xianRead.transform.ImageTransformation
import com.dorvadex.xianRead.transform.RoundedBorderTransformation
import com.dorvadex.xianRead.transform.RoundedCornersTransformation
import com.torbedor.app.image.GlideImageBuilder
import com.torbedor.imageloader.config.RequestOptionsConfig.RequestConfig
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

/** Turns a [RequestConfig] into a Glide request and runs it. Every drawable load reports its first http failure. */
object ZYImageStrategy {

    /** Loads [any] into the caches. */
    fun loadAny(context: Context, any: Any, config: RequestConfig, listener: ImageLoadListener?, tf: ImageTransformation?) {
        // preload() fetches and caches the image without a target. The listener's methods are
        // bound as references, so Glide's success and failure go straight to the
        // ImageLoadListener.
        request(context, any, config, tf, listener?.let { Callbacks(it::onSuccess, it::onFail) }).preload()
    }

    /** Shows [model] in [view]: an ImageView's image, any other view's background. */
    fun loadInto(view: View?, model: Any?, listener: ImageLoadListener?, tf: ImageTransformation?, config: RequestConfig) {
        // With no view there is nothing to load into, so the listener fails at once and no Glide
        // request is made.
        if (view == null) {
            listener?.onFail("image load error : view is null")
            return
        }
        val request = request(view.context, model, config, tf, listener?.let { Callbacks(it::onSuccess, it::onFail) })
        // An ImageView gets the image as its content; any other view goes through
        // ViewBackgroundTarget.
        if (view is ImageView) request.into(view) else request.into(GlideImageBuilder.ViewBackgroundTarget(view))
    }

    /**
     * The RequestListener is passed on unchanged rather than wrapped in Callbacks, and no extra
     * ImageTransformation is added.
     */
    fun loadUrl(context: Context, url: String, config: RequestConfig, listener: RequestListener<Drawable>?) {
        request(context, url, config, null, listener).preload()
    }

    /** Blocks until the bitmap is there (at most [timeout] [unit] when [timeout] > 0); null when it fails. */
    fun loadBitmap(context: Context, model: Any?, timeout: Long, unit: TimeUnit, config: RequestConfig): Bitmap? {
        // asBitmap skips request(), so there is no GIF loop-count listener. The config's own
        // transformations still apply, but there is no caller transformation.
        val future = Glide.with(context).asBitmap().load(model).apply(options(context, config, null)).submit()
        return try {
            // A timeout of zero or less waits without limit. For example, timeout 5 with SECONDS
            // gives up after five seconds.
            if (timeout > 0) future.get(timeout, unit) else future.get()
        } catch (e: Exception) {
            // Any exception, whether a timeout, an interruption or a failed load, cancels the
            // future so Glide stops the request, and the caller gets null.
            future.cancel(true)
            null
        }
    }

    /**
     * This is the same preload path as loadAny, but it reports to an ImageLoadCallback and adds no
     * transformation.
     */
    fun preloadImage(context: Context, model: Any?, callback: ImageLoadCallback?, config: RequestConfig) {
        request(context, model, config, null, callback?.let { Callbacks(it::onSuccess, it::onFail) }).preload()
    }

    /**
     * Saves [model] as [saveDir]/[saveFileName] (without both, the callback gets Glide's cached file). A saved file
     * is reused unless [refreshCache], which also fetches the image again.
     */
    fun downloadToFile(context: Context, model: Any?, saveDir: String, saveFileName: String, refreshCache: Boolean, callback: FileDownloadCallback?) {
        // Both names must be non-empty to save a copy. For example, an empty saveDir leaves saved
        // null, and the callback then receives Glide's own cached file.
        val saved = if (saveDir.isEmpty() || saveFileName.isEmpty()) null else File(saveDir, saveFileName)
        // An existing copy is reported without any network or cache work, unless refreshCache asks
        // for a new fetch.
        if (saved != null && saved.exists() && !refreshCache) {
            callback?.onSuccess(saved)
            return
        }
        var request = Glide.with(context).downloadOnly().load(model)
        // A nanoTime signature gives the request a cache key no earlier load used, so Glide cannot
        // match a cached copy and fetches again.
        if (refreshCache) request = request.signature(ObjectKey(System.nanoTime()))
        request.into(object : CustomTarget<File>() {
            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                try {
                    // When a target file was chosen, the cached file is copied over it and the
                    // copy is reported. Otherwise the cached file itself is reported. Copy
                    // failures are IOExceptions and become onFail.
                    callback?.onSuccess(saved?.also { resource.copyTo(it, overwrite = true) } ?: resource)
                } catch (e: IOException) {
                    callback?.onFail("image save error : ${e.message}")
                }
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                // The message names the model through its toString.
                callback?.onFail("image download error : $model")
            }

            // Nothing is released here, because the File is already handed to the callback.
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    /**
     * The cast lets the listener fit RequestListenerWrapper's RequestListener<Drawable?>. Generics
     * are erased, so no check happens at runtime. listener() replaces any earlier listeners, so it
     * must come before addListener, or the loop-count listener would be dropped. That listener
     * sets the loop count only on a GifDrawable and ignores other drawables.
     */
    @Suppress("UNCHECKED_CAST")
    private fun request(context: Context, model: Any?, config: RequestConfig, tf: ImageTransformation?, listener: RequestListener<Drawable>?): RequestBuilder<Drawable> =
        Glide.with(context).asDrawable().load(model).apply(options(context, config, tf))
            .listener(RequestListenerWrapper(listener as RequestListener<Drawable?>?))
            .addListener(Callbacks({ (it as? GifDrawable)?.setLoopCount(config.loopCount) }, null))

    /**
     * The flags are mapped first, then placeholders, size, format, signature and finally
     * transformations.
     */
    private fun options(context: Context, config: RequestConfig, tf: ImageTransformation?): RequestOptions {
        val options = RequestOptions()
            .skipMemoryCache(config.skipMemoryCache)
            .onlyRetrieveFromCache(config.onlyCache)
            .diskCacheStrategy(
                when (config.diskCacheStrategy) {
                    // The when is an expression, so it must cover every DiskCache value, and a new
                    // value will not compile until it is mapped.
                    RequestConfig.DiskCache.NONE -> DiskCacheStrategy.NONE
                    RequestConfig.DiskCache.AUTOMATIC -> DiskCacheStrategy.AUTOMATIC
                    RequestConfig.DiskCache.RESOURCE -> DiskCacheStrategy.RESOURCE
                    RequestConfig.DiskCache.DATA -> DiskCacheStrategy.DATA
                    RequestConfig.DiskCache.ALL -> DiskCacheStrategy.ALL
                }
            )
            .priority(
                when (config.priority) {
                    // Each load priority maps one to one onto Glide's Priority.
                    RequestConfig.LoadPriority.LOW -> Priority.LOW
                    RequestConfig.LoadPriority.NORMAL -> Priority.NORMAL
                    RequestConfig.LoadPriority.HIGH -> Priority.HIGH
                    RequestConfig.LoadPriority.IMMEDIATE -> Priority.IMMEDIATE
                }
            )
        // A drawable wins over a resource id, and id 0 means none. For example, a null drawable
        // and id 0 leave the request with no placeholder.
        config.placeHolderDrawable?.let { options.placeholder(it) }
            ?: config.placeHolderResId.takeIf { it != 0 }?.let { options.placeholder(it) }
        // The error image follows the same rule: the drawable first, then a non-zero resource id.
        config.errorDrawable?.let { options.error(it) } ?: config.errorResId.takeIf { it != 0 }?.let { options.error(it) }
        // Both sides must be positive. For example, 200 by 0 sets no override, and Glide sizes the
        // image to its target.
        if (config.overrideWidth > 0 && config.overrideHeight > 0) options.override(config.overrideWidth, config.overrideHeight)
        if (config.dontAnim) options.dontAnimate()
        // When allowHardware is false, decoding avoids hardware bitmaps.
        if (!config.allowHardware) options.disallowHardwareConfig()
        config.decodeFormat?.let { options.format(it) }
        config.signature?.let { options.signature(it) }
        // The config's transforms come first and tf last, and MultiTransformation applies them in
        // list order. For example, grayScale plus tf gives [Grayscale, tf]. With an empty list,
        // transform is never called and Glide keeps its defaults.
        val transforms = transformations(context, config) + listOfNotNull(tf)
        if (transforms.isNotEmpty()) options.transform(MultiTransformation(transforms))
        return options
    }

    /** In this order: blur, grey, circle or rounded corners, border, mask, then the config's own transformations. */
    private fun transformations(context: Context, config: RequestConfig): List<Transformation<Bitmap>> {
        val list = mutableListOf<Transformation<Bitmap>>()
        // Blur needs both the flag and a positive radius.
        if (config.blur && config.blurRadius > 0) list.add(BlurTransformation(context, config.blurRadius))
        if (config.grayScale) list.add(GrayscaleTransformation())
        // Circle crop replaces rounded corners, and its border is drawn only for a positive width.
        if (config.circleCrop) {
            list.add(CircleCropTransformation())
            if (config.borderWidth > 0) list.add(CircleBorderTransformation(config.borderWidth.toFloat(), config.borderColor))
        } else {
            // A corner without its own radius takes roundRadius.
            val radii = with(config) { listOf(topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius) }
                .map { (if (it > 0) it else config.roundRadius).toFloat() }
            // Without roundedCorners no rounding is applied, whatever radii are set. Likewise, all
            // four radii at 0 with roundRadius 0 add nothing.
            if (config.roundedCorners && radii.any { it > 0 }) list.add(RoundedCornersTransformation(radii[0], radii[1], radii[2], radii[3]))
            // The border follows only roundRadius, not the per-corner radii. Without
            // roundedCorners the border is square (0f).
            val borderRadius = if (config.roundedCorners) config.roundRadius.toFloat() else 0f
            if (config.borderWidth > 0) list.add(RoundedBorderTransformation(borderRadius, config.borderWidth.toFloat(), config.borderColor))
        }
        if (config.coverMask) {
            val mask = config.maskDrawable
            // A mask drawable is preferred over a mask colour, and colour 0 means no mask.
            if (mask != null) list.add(DrawableTintTransformation(mask, config.maskPorterDuffMode))
            else if (config.maskColor != 0) list.add(ColorTintTransformation(config.maskColor))
        }
        // The config's own transform and list go after every built-in one.
        config.transform?.let { list.add(it) }
        config.multiTransformation?.let { list.addAll(it) }
        return list
    }

    /**
     * Adapts two optional lambdas to a RequestListener; either lambda may be null, and then that
     * outcome is ignored.
     */
    private class Callbacks(private val success: ((Drawable) -> Unit)?, private val fail: ((String) -> Unit)?) : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            // When the GlideException or its message is null, the text falls back to one that
            // names the model.
            fail?.invoke(e?.message ?: "image load error : $model")
            // Returning false lets Glide go on with its usual handling, such as showing the error
            // drawable.
            return false
        }

        override fun onResourceReady(resource: Drawable, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            success?.invoke(resource)
            // Returning false lets the target still receive the drawable.
            return false
        }
    }
}
