/*
 * Builds image requests on top of Glide. Almost every public method turns its own arguments
 * (resource ids, sizes, radii, borders, masks, blur, loop count) into a RequestConfig and passes
 * it to ZYImageStrategy, which performs the load. When a method builds its own config, or the
 * caller passes none, it starts from defaultConfig(), a new copy of the shared defaults with the
 * cache, priority and animation fields forced. Caller-supplied configs are used as given. A
 * resource id of 0 means "no drawable", and any other id is resolved through the given context or
 * the target view's context. loadGif is the exception: it builds a Glide GIF request itself and
 * uses no config.
 */
package com.torbedor.imageloader.internal

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dorvadex.xianRead.transform.ImageTransformation
import com.torbedor.imageloader.config.RequestOptionsConfig
import com.torbedor.imageloader.strategy.FileDownloadCallback
import com.torbedor.imageloader.strategy.ImageLoadCallback
import com.torbedor.imageloader.strategy.ImageLoadListener
import com.torbedor.imageloader.strategy.ZYImageStrategy
import java.util.concurrent.TimeUnit

/**
 * Has no fields, so it keeps no state between calls, and each request's options live only in the
 * config object built or passed for that call.
 */
internal class ZYInternalImageLoader : ImageLoader {
    /**
     * The caller's options are forwarded unchanged, and only a null falls back to defaultConfig().
     * The untyped model is passed straight through, so ZYImageStrategy.loadAny decides which model
     * types are accepted.
     */
    override fun loadAny(context: Context, any: Any, options: RequestOptionsConfig.RequestConfig?, listener: ImageLoadListener?, imageTransformation: ImageTransformation?) {
        ZYImageStrategy.loadAny(context, any, options ?: defaultConfig(), listener, imageTransformation)
    }

    /**
     * Mind the argument order: ZYImageStrategy.loadInto takes the listener and the transformation
     * before the config, unlike loadAny. A null view or model is forwarded as it is.
     */
    override fun loadWithConfig(view: View?, model: Any?, config: RequestOptionsConfig.RequestConfig?, listener: ImageLoadListener?, imageTransformation: ImageTransformation?) {
        ZYImageStrategy.loadInto(view, model, listener, imageTransformation, config ?: defaultConfig())
    }

    /**
     * Calling copy(...) on a fresh default changes only the four named fields and leaves every
     * other field at its default value. Width and height are forwarded without any check here.
     */
    override fun loadUrlWithSize(context: Context, url: String, placeHolder: Int, errorDrawable: Int, width: Int, height: Int, requestListener: RequestListener<Drawable>?) {
        val placeHolderImage = if (placeHolder != 0) context.getDrawable(placeHolder) else null
        val errorImage = if (errorDrawable != 0) context.getDrawable(errorDrawable) else null
        ZYImageStrategy.loadUrl(context, url, defaultConfig().copy(
            overrideWidth = width,
            overrideHeight = height,
            placeHolderDrawable = placeHolderImage,
            errorDrawable = errorImage,
        ), requestListener)
    }

    /**
     * Does the same as loadUrlWithSize and also sets rounded corners. For example, roundingRadius
     * 8 gives roundedCorners = true and roundRadius = 8, and the other corner fields keep their
     * default values.
     */
    override fun loadUrlWithOptions(context: Context, url: String, roundingRadius: Int, placeHolder: Int, errorHolder: Int, width: Int, height: Int, requestListener: RequestListener<Drawable>?) {
        val placeHolderImage = if (placeHolder != 0) context.getDrawable(placeHolder) else null
        val errorImage = if (errorHolder != 0) context.getDrawable(errorHolder) else null
        // Width and height take effect only when both are positive.
        ZYImageStrategy.loadUrl(context, url, defaultConfig().copy(
            overrideWidth = width,
            overrideHeight = height,
            placeHolderDrawable = placeHolderImage,
            errorDrawable = errorImage,
            roundedCorners = true,
            roundRadius = roundingRadius
        ), requestListener)
    }

    /**
     * When the caller passes a config, the transform is written into that same object, so it stays
     * set if the caller reuses the config later. A null transform leaves whatever transform the
     * config already holds.
     */
    override fun loadUrlWithTransform(context: Context, url: String, config: RequestOptionsConfig.RequestConfig?, requestListener: RequestListener<Drawable>?, transform: Transformation<Bitmap>?) {
        var requestConfig = config
        if (requestConfig == null) {
            requestConfig = defaultConfig()
        }
        transform?.let { //如果自定义了图片变换
            requestConfig.transform = it
        }
        ZYImageStrategy.loadUrl(context, url, requestConfig, requestListener)
    }

    /**
     * The drawables are resolved through view?.context, so a null view leaves both unset even for
     * nonzero ids, and the request still goes to loadInto with that null view.
     */
    override fun loadWithPlaceholder(view: View?, model: Any?, placeHolder: Int, errorDrawable: Int, imageLoadListener: ImageLoadListener?, imageTransformation: ImageTransformation?) {
        ZYImageStrategy.loadInto(view, model, imageLoadListener, imageTransformation,
                defaultConfig().apply {
                    if (placeHolder != 0) {
                        placeHolderDrawable = view?.context?.getDrawable(placeHolder)
                    }
                    if (errorDrawable != 0) {
                        this.errorDrawable = view?.context?.getDrawable(errorDrawable)
                    }
                    // Besides the drawables, this method always crops to a circle.
                    circleCrop = true
                })
    }

    /**
     * Resolves the placeholder and error ids the same way as loadWithPlaceholder, but sets rounded
     * corners and an override size instead of the circle crop.
     */
    override fun loadWithSize(view: View?, model: Any?, placeHolder: Int, errorDrawable: Int, width: Int, height: Int, imageLoadListener: ImageLoadListener?, imageTransformation: ImageTransformation?) {
        ZYImageStrategy.loadInto(view, model, imageLoadListener, imageTransformation,
                defaultConfig().apply {
                    if (placeHolder != 0) {
                        placeHolderDrawable = view?.context?.getDrawable(placeHolder)
                    }
                    if (errorDrawable != 0) {
                        this.errorDrawable = view?.context?.getDrawable(errorDrawable)
                    }
                    // The corners take the default config's roundRadius; the sizes apply only when
                    // both are positive.
                    roundedCorners = true
                    overrideWidth = width
                    overrideHeight = height
                })
    }

    /**
     * Sets only the border colour and width. No shape flag is set, so roundedCorners and
     * circleCrop keep whatever values the defaults give them.
     */
    override fun loadWithOptions(view: View?, model: Any?, borderColor: Int, borderWidth: Int, placeHolder: Int, errorDrawable: Int, imageLoadListener: ImageLoadListener?, imageTransformation: ImageTransformation?) {
        ZYImageStrategy.loadInto(view, model, imageLoadListener, imageTransformation,
                defaultConfig().apply {
                    if (placeHolder != 0) {
                        placeHolderDrawable = view?.context?.getDrawable(placeHolder)
                    }
                    if (errorDrawable != 0) {
                        this.errorDrawable = view?.context?.getDrawable(errorDrawable)
                    }
                    this.borderColor = borderColor
                    this.borderWidth = borderWidth
                })
    }

    /**
     * The parameter order flips between the two pairs: border is given colour then width, and
     * padding is given width then colour. Callers must match that order, because all four are
     * plain Ints and a swap compiles without error. No size or radius is set here.
     */
    override fun loadWithSizeAndRadius(view: View?, model: Any?, borderColor: Int, borderWidth: Int, paddingWidth: Int, paddingColor: Int, placeHolder: Int, errorDrawable: Int, imageLoadListener: ImageLoadListener?, imageTransformation: ImageTransformation?) {
        ZYImageStrategy.loadInto(view, model, imageLoadListener, imageTransformation,
                defaultConfig().apply {
                    if (placeHolder != 0) {
                        placeHolderDrawable = view?.context?.getDrawable(placeHolder)
                    }
                    if (errorDrawable != 0) {
                        this.errorDrawable = view?.context?.getDrawable(errorDrawable)
                    }
                    this.borderColor = borderColor
                    this.borderWidth = borderWidth
                    this.paddingColor = paddingColor
                    this.paddingWidth = paddingWidth
                })
    }

    /**
     * Takes the four radii clockwise from the top left, each stored in its own field. roundRadius
     * keeps its default value alongside them.
     */
    override fun loadWithRoundedCorners(view: View?, model: Any?, topLeftRadius: Int, topRightRadius: Int, bottomRightRadius: Int, bottomLeftRadius: Int, placeHolder: Int, errorDrawable: Int, imageLoadListener: ImageLoadListener?, imageTransformation: ImageTransformation?) {
        ZYImageStrategy.loadInto(view, model, imageLoadListener, imageTransformation,
                defaultConfig().apply {
                    if (placeHolder != 0) {
                        placeHolderDrawable = view?.context?.getDrawable(placeHolder)
                    }
                    if (errorDrawable != 0) {
                        this.errorDrawable = view?.context?.getDrawable(errorDrawable)
                    }
                    roundedCorners = true
                    this.topLeftRadius = topLeftRadius
                    this.topRightRadius = topRightRadius
                    this.bottomRightRadius = bottomRightRadius
                    this.bottomLeftRadius = bottomLeftRadius
                })
    }

    /**
     * Sets one radius for all corners plus a border. For example, radius 12, borderWidth 2 gives
     * roundedCorners = true, roundRadius = 12, borderWidth = 2.
     */
    override fun loadWithRadius(view: View?, model: Any?, radius: Int, borderColor: Int, borderWidth: Int, placeHolder: Int, errorDrawable: Int, imageLoadListener: ImageLoadListener?, imageTransformation: ImageTransformation?) {
        ZYImageStrategy.loadInto(view, model, imageLoadListener, imageTransformation,
                defaultConfig().apply {
                    if (placeHolder != 0) {
                        placeHolderDrawable = view?.context?.getDrawable(placeHolder)
                    }
                    if (errorDrawable != 0) {
                        this.errorDrawable = view?.context?.getDrawable(errorDrawable)
                    }
                    roundedCorners = true
                    roundRadius = radius
                    this.borderColor = borderColor
                    this.borderWidth = borderWidth
                })
    }

    /**
     * Sets no radius: only coverMask and maskColor change from the defaults, apart from the
     * placeholder and error drawables.
     */
    override fun loadWithCornerRadius(view: View?, model: Any?, maskColor: Int, placeHolder: Int, errorDrawable: Int, imageLoadListener: ImageLoadListener?, imageTransformation: ImageTransformation?) {
        ZYImageStrategy.loadInto(view, model, imageLoadListener, imageTransformation,
                defaultConfig().apply {
                    if (placeHolder != 0) {
                        placeHolderDrawable = view?.context?.getDrawable(placeHolder)
                    }
                    if (errorDrawable != 0) {
                        this.errorDrawable = view?.context?.getDrawable(errorDrawable)
                    }
                    coverMask = true
                    this.maskColor = maskColor
                })
    }

    /**
     * The radius parameter drives the blur, not corner rounding. For example, 25 becomes
     * blurRadius = 25.0f with blur = true, and roundedCorners keeps its default.
     */
    override fun loadWithErrorPlaceholder(view: View?, model: Any?, radius: Int, placeHolder: Int, errorDrawable: Int, imageLoadListener: ImageLoadListener?, imageTransformation: ImageTransformation?) {
        ZYImageStrategy.loadInto(view, model, imageLoadListener, imageTransformation,
                defaultConfig().apply {
                    if (placeHolder != 0) {
                        placeHolderDrawable = view?.context?.getDrawable(placeHolder)
                    }
                    if (errorDrawable != 0) {
                        this.errorDrawable = view?.context?.getDrawable(errorDrawable)
                    }
                    blur = true
                    blurRadius = radius.toFloat()
                })
    }

    /**
     * The tint is carried by coverMask, maskDrawable and maskPorterDuffMode. maskColor is left at
     * its default value.
     */
    override fun loadWithTint(view: View?, model: Any?, drawable: Drawable?, porterDuffMode: PorterDuff.Mode, placeHolder: Int, errorDrawable: Int, imageLoadListener: ImageLoadListener?, imageTransformation: ImageTransformation?) {
        ZYImageStrategy.loadInto(view, model, imageLoadListener, imageTransformation,
                defaultConfig().apply {
                    if (placeHolder != 0) {
                        placeHolderDrawable = view?.context?.getDrawable(placeHolder)
                    }
                    if (errorDrawable != 0) {
                        this.errorDrawable = view?.context?.getDrawable(errorDrawable)
                    }
                    coverMask = true
                    // The mask drawable and the mode are applied together with coverMask, so
                    // passing a null drawable still enables masking.
                    maskDrawable = drawable
                    maskPorterDuffMode = porterDuffMode
                })
    }

    /**
     * Builds the Glide request directly, so defaultConfig(), placeholders, error drawables and
     * ImageTransformation play no part. If either context or view is null, nothing is loaded and
     * the listener is never called.
     */
    override fun loadGif(context: Context?, view: ImageView?, model: Any?, imageLoadListener: ImageLoadListener?) {
        //加载GIF动图,需手动处理GifDrawable.
        context?.let {
            view?.let {
                // asGif() makes the request produce a GifDrawable, which is why the listener below
                // is typed RequestListener<GifDrawable>.
                Glide.with(context)
                        .asGif()
                        .load(model)
                        .addListener(object : RequestListener<GifDrawable> {
                            // onFail is reached only when both the exception and its message are
                            // non-null. A failure without a message reaches no callback at all.
                            override fun onLoadFailed(e: GlideException?, model: Any, target: Target<GifDrawable>, isFirstResource: Boolean): Boolean {
                                imageLoadListener?.let {
                                    e?.let {
                                        e.message?.let { message ->
                                            imageLoadListener.onFail(message)
                                        }
                                    }
                                }
                                // Returning false leaves the failure to Glide's normal target
                                // handling instead of marking it as handled here.
                                return false
                            }

                            // A null resource skips onSuccess. Both exits return false, so Glide
                            // still puts the GifDrawable into the ImageView after the listener has
                            // seen it.
                            override fun onResourceReady(resource: GifDrawable?, model: Any, target: Target<GifDrawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                imageLoadListener?.let {
                                    resource?.let {
                                        imageLoadListener.onSuccess(resource)
                                        return false
                                    }
                                }
                                return false
                            }
                        }).into(view)
            }
        }
    }

    /**
     * Unlike loadGif, this goes through ZYImageStrategy, so it gets defaultConfig()'s cache,
     * priority and animation settings and honours the placeholder and error ids.
     */
    override fun loadGifWithPlaceholders(view: View?, model: Any?, @RequestOptionsConfig.RequestConfig.PlayTime time: Int, placeHolder: Int, errorDrawable: Int, imageLoadListener: ImageLoadListener?) {
       // No ImageTransformation is passed, so GIF frames are shown without any per-image
       // transformation. The loop count is expected to be one of the PlayTime values.
       ZYImageStrategy.loadInto(view,model,imageLoadListener,null,defaultConfig().apply {
           this.loopCount = time
           this.loadType = RequestOptionsConfig.RequestConfig.LoadType.GIF
           if (placeHolder != 0) {
               this.placeHolderDrawable = view?.context?.getDrawable(placeHolder)
           }
           if (errorDrawable != 0) {
               this.errorDrawable = view?.context?.getDrawable(errorDrawable)
           }
       })

    }

    /**
     * Matches loadGifWithPlaceholders except that loadType is WEP. It likewise passes no
     * ImageTransformation and takes the loop count from the PlayTime values.
     */
    override fun loadWebp(view: View?, model: Any?, @RequestOptionsConfig.RequestConfig.PlayTime time:Int, placeHolder: Int, errorDrawable: Int, imageLoadListener: ImageLoadListener?) {
        ZYImageStrategy.loadInto(view,model,imageLoadListener,null,defaultConfig().apply {
            this.loopCount = time
            this.loadType = RequestOptionsConfig.RequestConfig.LoadType.WEP
            if (placeHolder != 0) {
                this.placeHolderDrawable = view?.context?.getDrawable(placeHolder)
            }
            if (errorDrawable != 0) {
                this.errorDrawable = view?.context?.getDrawable(errorDrawable)
            }
        })
    }


    /**
     * The options?.let { it } ?: defaultConfig() form gives the same result as options ?:
     * defaultConfig(). The timeout pair goes through untouched, for example 5 with
     * TimeUnit.SECONDS, and the result, null included, is whatever ZYImageStrategy.loadBitmap
     * returns.
     */
    override fun loadBitmap(context: Context, model: Any?, timeoutSecond: Long, timeUnit: TimeUnit, options: RequestOptionsConfig.RequestConfig?): Bitmap? {
        val requestConfig = options?.let {
            //外部定制config
            it
        } ?: defaultConfig()
        return ZYImageStrategy.loadBitmap(context, model, timeoutSecond, timeUnit, requestConfig)
    }

    /**
     * The return only passes on ZYImageStrategy's Unit, so any outcome reaches the caller through
     * the callback. A null options falls back to defaultConfig() the same way loadBitmap does.
     */
    override fun preloadImage(context: Context, model: Any?, callback: ImageLoadCallback?, options: RequestOptionsConfig.RequestConfig?) {
        val requestConfig = options?.let {
            //外部定制config
            it
        } ?: defaultConfig()
        return ZYImageStrategy.preloadImage(context, model, callback, requestConfig)
    }

    /**
     * Uses no RequestConfig at all. The directory, file name and refreshCache flag are forwarded
     * as given, and the result arrives only through fileDownloadCallback.
     */
    override fun downloadToFile(context: Context, model: Any?, saveDir: String, saveFileName: String, refreshCache: Boolean, fileDownloadCallback: FileDownloadCallback?) {
        return ZYImageStrategy.downloadToFile(context, model, saveDir, saveFileName, refreshCache, fileDownloadCallback)
    }

    /**
     * Forces five fields on each call: memory cache in use, loading not limited to cache,
     * AUTOMATIC disk caching, HIGH priority and animations on. Every other field keeps the shared
     * defaults' value. Each call returns a new object, so the apply blocks above change only their
     * own request's config.
     */
    override fun defaultConfig(): RequestOptionsConfig.RequestConfig {
        // a fresh copy of the shared defaults, so callers may change it
        return RequestOptionsConfig.defaultConfig.copy(
            skipMemoryCache = false,
            onlyCache = false,
            diskCacheStrategy = RequestOptionsConfig.RequestConfig.DiskCache.AUTOMATIC,
            priority = RequestOptionsConfig.RequestConfig.LoadPriority.HIGH,
            dontAnim = false
        )
    }

}
