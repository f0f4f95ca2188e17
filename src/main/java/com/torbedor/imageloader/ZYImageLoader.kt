/*
 * Wraps Glide in a static facade for loading images into views, preloading them, fetching bitmaps
 * synchronously, downloading to files, and pausing requests or clearing caches. Most load features
 * have one full method with defaulted parameters plus wrappers that fix some arguments and forward
 * to it. The full method builds a new ZYInternalImageLoader on every call and passes the arguments
 * on, so this object holds no state between calls. URL preloads hand ImagePreloader.preload a
 * lambda that builds the request once it receives a context and URL. The cache and lifecycle
 * methods call Glide directly and return early on a null context.
 */
package com.torbedor.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IntRange

import com.bumptech.glide.Glide
import com.bumptech.glide.disklrucache.DiskLruCache
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.util.Util
import com.dorvadex.xianRead.transform.ImageTransformation
import com.dorvadex.xianRead.preload.ImagePreloader
import com.torbedor.imageloader.annotations.Px
import com.torbedor.imageloader.config.RequestOptionsConfig
import com.torbedor.imageloader.internal.ZYInternalImageLoader
import com.torbedor.imageloader.strategy.FileDownloadCallback
import com.torbedor.imageloader.strategy.ImageLoadCallback
import com.torbedor.imageloader.strategy.ImageLoadListener

import java.io.File
import java.security.MessageDigest
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * ZYImageLoader 是一个静态的组件，封装 Glide ，用于图片加载和管理。
 */
object ZYImageLoader {

    /**
     * 加载 Bitmap 数据 (阻塞当前线程)，需运行在工作线程
     *
     * @param context Context
     * @param model   图片数据
     * @return 获取的 Bitmap 数据
     */
    @JvmStatic
    @JvmOverloads
    fun loadBitmap(
            context: Context?,
            model: Any?,
            timeOut: Long = 0,
            unit: TimeUnit = TimeUnit.MILLISECONDS,
            requestConfig: RequestOptionsConfig.RequestConfig? = null
    ): Bitmap? {

        // With a null context the method returns this null without touching Glide. Otherwise the
        // result, including what happens on a timeout or a failed load, comes entirely from
        // ZYInternalImageLoader.loadBitmap, which the KDoc says blocks the calling thread.
        var bitmap: Bitmap? = null
        if (context == null) {
            return bitmap
        }
        // A fresh loader is built for this call. The defaults are timeOut 0 in
        // TimeUnit.MILLISECONDS and a null requestConfig, and all of them are passed through
        // unchanged.
        return ZYInternalImageLoader().loadBitmap(context, model, timeOut, unit, requestConfig)
    }

    /**
     * 加载 Bitmap 数据 (阻塞当前线程)，需运行在工作线程
     *
     * @param context Context
     * @param model   图片数据
     * @param timeOut 超时时间
     * @return 获取的 Bitmap 数据
     */
    @JvmStatic
    @JvmOverloads
    fun loadBitmapWithTimeout(context: Context?, model: Any?, timeOut: Long): Bitmap? {
        // Fixes the unit to milliseconds and drops the config, so loadBitmapWithTimeout(ctx, url,
        // 500) equals loadBitmap(ctx, url, 500, TimeUnit.MILLISECONDS, null).
        return loadBitmap(context, model, timeOut, TimeUnit.MILLISECONDS, null)
    }

    /**
     * 加载 Bitmap 数据 (阻塞当前线程)，需运行在工作线程
     *
     * @param context Context
     * @param model   图片数据
     * @return 获取的 Bitmap 数据
     */
    @JvmStatic
    @JvmOverloads
    fun loadBitmapDefault(context: Context?, model: Any?): Bitmap? {
        // Passes timeOut 0 in milliseconds with no config, the same values loadBitmap uses for its
        // own defaults.
        return loadBitmap(context, model, 0, TimeUnit.MILLISECONDS, null)
    }

    /**
     * 加载 Bitmap 数据 (阻塞当前线程)，需运行在工作线程
     *
     * @param context Context
     * @param model   图片数据
     * @param timeOut 超时时间
     * @param unit    时间单位
     * @return 获取的 Bitmap 数据
     */
    @JvmStatic
    @JvmOverloads
    fun loadBitmapWithUnit(context: Context?, model: Any?, timeOut: Long, unit: TimeUnit): Bitmap? {
        // Same as loadBitmap without a request config; the caller chooses both the timeout and its
        // unit.
        return loadBitmap(context, model, timeOut, unit, null)
    }

    /**
     * 预加载
     *
     * @param context 环境
     * @param model   图片数据
     */
    @JvmStatic
    @JvmOverloads
    fun loadImage(context: Context?, model: Any?, callback: ImageLoadCallback?, requestConfig: RequestOptionsConfig.RequestConfig? = null) {
        // A null context reports failure through the callback when one is given. The next check
        // returns in either case, so a null context with a null callback ends silently.
        if (context == null && callback != null) {
            callback.onFail("image load error : context is null")
        }
        if (context == null) {
            return
        }
        // Reached only with a non-null context; model and callback may still be null and are
        // handed on as they are.
        ZYInternalImageLoader().preloadImage(context, model, callback, requestConfig)
    }

    /**
     * 预加载
     *
     * @param context 环境
     * @param model   图片数据
     */
    @JvmStatic
    @JvmOverloads
    fun loadImageWithCallback(context: Context?, model: Any?, callback: ImageLoadCallback?) {
        // Equivalent to loadImage with requestConfig null.
        loadImage(context, model, callback, null)
    }

    /**
     * Full blur variant, where blurRadius is annotated to the range 0..25 and defaults to 25. The
     * wrappers below pass 0 for every resource id they do not take, and null for the listener and
     * transformation. All values go unchanged to loadWithErrorPlaceholder on a new loader, and the
     * view is not null-checked here.
     */
    @JvmStatic
    @JvmOverloads
    fun loadBlurImageFull(view: View?, model: Any?,
                                   @IntRange(from = 0, to = 25) blurRadius: Int = 25,
                                   @DrawableRes placeholderResId : Int = 0,
                                   @DrawableRes errorResId : Int = 0,
                                   listener: ImageLoadListener? = null,
                                   transformation: ImageTransformation? = null) {
        ZYInternalImageLoader().loadWithErrorPlaceholder(view, model, blurRadius, placeholderResId, errorResId, listener, transformation)
    }

    /**
     * Blur only: both resource ids are 0, with no listener or transformation.
     */
    @JvmStatic
    @JvmOverloads
    fun loadBlurImage(view: View?, model: Any?, @IntRange(from = 0, to = 25) blurRadius: Int) {
        loadBlurImageFull(view, model, blurRadius, 0, 0, null, null)
    }

    /**
     * Adds a placeholder id, while the error id stays 0.
     */
    @JvmStatic
    @JvmOverloads
    fun loadBlurImageWithPlaceholder(view : View?, model : Any?, @IntRange(from = 0, to = 25) blurRadius: Int, @DrawableRes placeholderResId: Int) {
        loadBlurImageFull(view, model, blurRadius, placeholderResId, 0, null, null)
    }

    /**
     * Placeholder and error ids, still without a listener or transformation.
     */
    @JvmStatic
    @JvmOverloads
    fun loadBlurImageWithPlaceholders(view : View?, model : Any?, @IntRange(from = 0, to = 25) blurRadius: Int, @DrawableRes placeholderResId: Int, @DrawableRes errorResId: Int) {
        loadBlurImageFull(view, model, blurRadius, placeholderResId, errorResId, null, null)
    }

    /**
     * Everything except the transformation, which is left null.
     */
    @JvmStatic
    @JvmOverloads
    fun loadBlurImageWithPlaceholdersAndListener(view : View?, model : Any?, @IntRange(from = 0, to = 25) blurRadius: Int, @DrawableRes placeholderResId: Int, @DrawableRes errorResId: Int, listener: ImageLoadListener?) {
        loadBlurImageFull(view, model, blurRadius, placeholderResId, errorResId, listener, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadPlainImage(view: View?, model: Any?) {
        // Uses blurRadius 0 (no blur), with no placeholder, error image or listener.
        loadBlurImageFull(view, model, 0, 0, 0, null, null)
    }


    /**
     * 加载图片
     *
     * @param view    View
     * @param model   图片数据
     */
    @JvmStatic
    @JvmOverloads
    fun loadImageWithPlaceholdersAndListener(view: View?, model: Any?,
                                  blurRadius: Int = -1,
                                  @DrawableRes placeholderResId : Int = 0,
                                  @DrawableRes errorResId : Int = 0,
                                  listener: ImageLoadListener? = null) {
        // Unlike the blur family, blurRadius here has no range annotation and defaults to -1, the
        // same value loadDefaultImage passes explicitly. All arguments go unchanged to loadWebp on
        // a new loader.
        ZYInternalImageLoader().loadWebp(view, model, blurRadius, placeholderResId, errorResId, listener)
    }

    /**
     * Passes the caller's blurRadius with no placeholder, error image or listener.
     */
    @JvmStatic
    @JvmOverloads
    fun loadImageWithPlaceholder(view: View?, model: Any?, blurRadius: Int) {
        loadImageWithPlaceholdersAndListener(view, model, blurRadius, 0, 0, null)
    }

    /**
     * Uses the same -1 blurRadius as the full method's default.
     */
    @JvmStatic
    @JvmOverloads
    fun loadDefaultImage(view: View?, model: Any?) {
        loadImageWithPlaceholdersAndListener(view, model, -1, 0, 0, null)
    }

    /**
     * 加载图片
     *
     * @param view        View
     * @param model       图片数据
     */
    @JvmStatic
    @JvmOverloads
    fun loadImageWithPlaceholders2(view: View?, model: Any?, blurRadius: Int, @DrawableRes placeholderResId: Int) {
        // Adds a placeholder id to the given blurRadius; the error id is 0 and there is no
        // listener.
        loadImageWithPlaceholdersAndListener(view, model, blurRadius, placeholderResId, 0, null)
    }

    /**
     * Placeholder and error ids with the given blurRadius, and no listener.
     */
    @JvmStatic
    @JvmOverloads
    fun loadImageWithPlaceholders(view: View?, model: Any?, blurRadius: Int, @DrawableRes placeholderResId: Int, @DrawableRes errorResId: Int) {
        loadImageWithPlaceholdersAndListener(view, model, blurRadius, placeholderResId, errorResId, null)
    }


    /**
     * 加载圆形图片
     *
     * @param view          View
     * @param model         图片数据
     */
    @JvmStatic
    @JvmOverloads
    fun loadCircleImage(view: View?, model: Any?,@DrawableRes placeholderResId: Int = 0,
                                 @DrawableRes  errorResId : Int = 0,
                                 listener: ImageLoadListener? = null,
                                 transformation: ImageTransformation? = null) {
        // The optional arguments go to loadWithPlaceholder as given. Nothing in this method adds a
        // circular transform, so the shape comes from that method or from the transformation
        // passed in.
        ZYInternalImageLoader().loadWithPlaceholder(view, model, placeholderResId, errorResId, listener, transformation)
    }

    /**
     * Placeholder only; error id 0, with no listener or transformation.
     */
    @JvmStatic
    @JvmOverloads
    fun loadCircleImageWithPlaceholder(view: View?, model: Any?, @DrawableRes placeholderResId: Int) {
        loadCircleImage(view, model, placeholderResId, 0, null, null)
    }

    /**
     * No resource ids, listener or transformation.
     */
    @JvmStatic
    @JvmOverloads
    fun loadCircleImageDefault(view: View?, model: Any?) {
        loadCircleImage(view, model, 0, 0, null, null)
    }

    /**
     * Placeholder and error ids, with no listener.
     */
    @JvmStatic
    @JvmOverloads
    fun loadCircleImageWithPlaceholders(view: View?, model: Any?, @DrawableRes placeholderResId: Int, @DrawableRes errorResId: Int) {
        loadCircleImage(view, model, placeholderResId, errorResId, null, null)
    }

    /**
     * Nothing loads here directly: ImagePreloader.preload receives the context, the URL and a
     * lambda. When given a context and URL, the lambda builds a fresh loader and calls
     * loadUrlWithSize with the captured ids, size and Glide RequestListener. Both resource ids and
     * both dimensions default to 0.
     */
    @JvmStatic
    @JvmOverloads
    fun preloadCircleImage(context: Context?, url: String?,
                                       @DrawableRes defaultResId: Int = 0, @DrawableRes  errorResId: Int = 0,
                                        width: Int = 0, height: Int = 0, listener: RequestListener<Drawable>? = null,) {
        ImagePreloader.preload(context, url) {
            // Uses ctx and imgUrl as supplied by ImagePreloader rather than the outer context and
            // url; the remaining values are captured from the enclosing call.
            ctx, imgUrl -> ZYInternalImageLoader().loadUrlWithSize(ctx, imgUrl, defaultResId, errorResId, width, height, listener)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun preloadCircleImageDefault(context: Context?, url: String?) {
        // All ids and dimensions are 0, with no listener.
        preloadCircleImage(context, url, 0, 0, 0, 0, null)
    }

    @JvmStatic
    @JvmOverloads
    fun preloadCircleImageWithPlaceholder(context: Context?, url: String?, @DrawableRes defaultResId: Int) {
        // Only the default resource id is set.
        preloadCircleImage(context, url, defaultResId, 0, 0, 0, null)
    }

    @JvmStatic
    @JvmOverloads
    fun preloadCircleImageWithPlaceholders(context: Context?, url: String?, @DrawableRes defaultResId: Int, @DrawableRes errorResId: Int) {
        // Default and error ids, with both dimensions 0.
        preloadCircleImage(context, url, defaultResId, errorResId, 0, 0, null)
    }

    @JvmStatic
    @JvmOverloads
    fun preloadCircleImageWithWidth(context: Context?, url: String?, @DrawableRes defaultResId: Int, @DrawableRes errorResId: Int, width: Int) {
        // Width only, so height is passed as 0.
        preloadCircleImage(context, url, defaultResId, errorResId, width, 0, null)
    }

    @JvmStatic
    @JvmOverloads
    fun preloadCircleImageWithSize(context: Context?, url: String?, @DrawableRes defaultResId: Int, @DrawableRes errorResId: Int, width: Int, height: Int) {
        // Both dimensions, with no listener.
        preloadCircleImage(context, url, defaultResId, errorResId, width, height, null)
    }


    /**
     * 加载圆角图片
     *
     * @param view          View
     * @param model         图片数据
     */
    @JvmStatic
    @JvmOverloads
    fun loadRoundImage(view: View?, model: Any?, @DrawableRes placeholderResId: Int = 0,
                       @DrawableRes errorResId: Int = 0,
                       width: Int = 0,
                       height: Int = 0,
                       listener: ImageLoadListener? = null,
                       transformation: ImageTransformation? = null) {
        // Forwards to loadWithSize. Width and height default to 0 and, like the resource ids, pass
        // through without checks.
        ZYInternalImageLoader().loadWithSize(view, model, placeholderResId, errorResId, width, height, listener, transformation)
    }

    @JvmStatic
    @JvmOverloads
    fun loadRoundImageWithPlaceholder(view: View?, model: Any?, @DrawableRes placeholderResId: Int) {
        // Placeholder only; error id and both dimensions are 0.
        loadRoundImage(view, model, placeholderResId, 0, 0, 0, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadRoundImageDefault(view: View?, model: Any?) {
        // Every numeric option is 0, with no listener or transformation.
        loadRoundImage(view, model, 0, 0, 0, 0, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadRoundImageWithPlaceholders(view: View?, model: Any?, @DrawableRes placeholderResId: Int, @DrawableRes errorResId: Int) {
        // Placeholder and error ids, with no size.
        loadRoundImage(view, model, placeholderResId, errorResId, 0, 0, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadRoundImageWithError(view: View?, model: Any?, @DrawableRes placeholderResId: Int, @DrawableRes errorResId: Int, width: Int) {
        // Passes the given width with height 0, along with both resource ids.
        loadRoundImage(view, model, placeholderResId, errorResId, width, 0, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadRoundImageWithSizes(view: View?, model: Any?, @DrawableRes placeholderResId: Int, @DrawableRes errorResId: Int, width: Int, height: Int) {
        // Both resource ids and both dimensions, with no listener.
        loadRoundImage(view, model, placeholderResId, errorResId, width, height, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadRoundImageWithListener(view: View?, model: Any?, @DrawableRes placeholderResId: Int, @DrawableRes errorResId: Int, width: Int, height: Int, listener: ImageLoadListener?) {
        // Everything except the transformation.
        loadRoundImage(view, model, placeholderResId, errorResId, width, height, listener, null)
    }

    /**
     * Same deferred pattern as preloadCircleImage, but also carries a radius (default 0) into
     * loadUrlWithOptions from inside the ImagePreloader lambda.
     */
    @JvmStatic
    @JvmOverloads
    fun preloadRoundImage(
        context: Context?,
        url: String?,
        radius: Int = 0, @DrawableRes defaultResId: Int = 0,
        @DrawableRes errorResId: Int = 0,
        width: Int = 0, height: Int = 0,
        listener: RequestListener<Drawable>? = null
        ) {
        ImagePreloader.preload(context, url) {
            ctx, imgUrl -> ZYInternalImageLoader().loadUrlWithOptions(ctx, imgUrl, radius, defaultResId, errorResId, width, height, listener)
        }
    }

    /**
     * Takes a width but no height, so height goes as 0 and the listener as null.
     */
    @JvmStatic
    @JvmOverloads
    fun preloadRoundImageWithSizes(
        context: Context?, url: String?,
        radius: Int, @DrawableRes defaultResId: Int,
        @DrawableRes errorResId: Int, width: Int,) {
        preloadRoundImage(context, url, radius, defaultResId, errorResId, width, 0, null)
    }

    @JvmStatic
    @JvmOverloads
    fun preloadRoundImageDefault(context: Context?, url: String?) {
        // Radius, ids and dimensions are all 0.
        preloadRoundImage(context, url, 0, 0, 0, 0, 0, null)
    }

    @JvmStatic
    @JvmOverloads
    fun preloadRoundImageWithRadius(context: Context?, url: String?, radius: Int) {
        // Radius only.
        preloadRoundImage(context, url, radius, 0, 0, 0, 0, null)
    }

    @JvmStatic
    @JvmOverloads
    fun preloadRoundImageWithPlaceholder(context: Context?, url: String?, radius: Int, @DrawableRes defaultResId: Int) {
        // Radius and default resource id.
        preloadRoundImage(context, url, radius, defaultResId, 0, 0, 0, null)
    }

    @JvmStatic
    @JvmOverloads
    fun preloadRoundImageWithPlaceholders(context: Context?, url: String?, radius: Int, @DrawableRes defaultResId: Int, @DrawableRes errorResId: Int) {
        // Radius and both resource ids, with no size.
        preloadRoundImage(context, url, radius, defaultResId, errorResId, 0, 0, null)
    }

    @JvmStatic
    @JvmOverloads
    fun preloadRoundImageWithHeight(context: Context?, url: String?, radius: Int, @DrawableRes defaultResId: Int, @DrawableRes errorResId: Int, width: Int, height: Int) {
        // Every option except the listener.
        preloadRoundImage(context, url, radius, defaultResId, errorResId, width, height, null)
    }


    /**
     * 加载有错误占位图支持的图片
     *
     * @param view              View
     * @param model             图片数据
     */
    @JvmStatic
    @JvmOverloads
    fun loadConfigImageFull(view: View?, model: Any?, requestConfig: RequestOptionsConfig.RequestConfig?, listener: ImageLoadListener? = null, transformation: ImageTransformation? = null) {
        // requestConfig has no default but may be null. It is forwarded with the optional listener
        // and transformation to loadWithConfig, and no null checks happen here.
        ZYInternalImageLoader().loadWithConfig(view, model, requestConfig, listener, transformation)
    }

    @JvmStatic
    @JvmOverloads
    fun loadConfigImage(view: View?, model: Any?, requestConfig: RequestOptionsConfig.RequestConfig?) {
        // No listener or transformation.
        loadConfigImageFull(view, model, requestConfig, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadConfigImageWithListener(view: View?, model: Any?, requestConfig: RequestOptionsConfig.RequestConfig?, listener: ImageLoadListener?) {
        // Listener without a transformation.
        loadConfigImageFull(view, model, requestConfig, listener, null)
    }

    @JvmStatic
    @JvmOverloads
    fun preloadImageFull(
        context: Context?,
        model: Any?,
        requestConfig: RequestOptionsConfig.RequestConfig? = null,
        listener: ImageLoadListener? = null,
        transformation: ImageTransformation? = null
    ) {
        // A null context and a null model both end here and report the same failure text to the
        // listener when one is set. Unlike loadImage, this method also rejects a null model.
        if (context == null || model == null) {
            listener?.onFail("image load error : context is null")
        } else {
            // Both values are non-null here, so loadAny never receives a null context or model
            // from this path.
            ZYInternalImageLoader().loadAny(context, model, requestConfig, listener, transformation)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun preloadImageDefault(context: Context?, model: Any?) {
        // No config, listener or transformation.
        preloadImageFull(context, model, null, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun preloadImageWithConfig(context: Context?, model: Any?, requestConfig: RequestOptionsConfig.RequestConfig?) {
        // Config only.
        preloadImageFull(context, model, requestConfig, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun preloadImageWithListener(context: Context?, model: Any?, requestConfig: RequestOptionsConfig.RequestConfig?, listener: ImageLoadListener?) {
        // Config and listener, with no transformation.
        preloadImageFull(context, model, requestConfig, listener, null)
    }

    /**
     * Takes Glide's own RequestListener<Drawable> and a plain Transformation<Bitmap>, unlike the
     * ImageLoadListener and ImageTransformation used by the view methods. It defers the request to
     * ImagePreloader like the other URL preloads.
     */
    @JvmStatic
    @JvmOverloads
    fun preloadImage(
        context: Context?,
        url: String?,
        config: RequestOptionsConfig.RequestConfig?,
        listener: RequestListener<Drawable>? = null,
        transformation: Transformation<Bitmap>? = null
    ) {
        ImagePreloader.preload(context, url
        ) { ctx, imgUrl
            -> ZYInternalImageLoader().loadUrlWithTransform(ctx, imgUrl, config, listener, transformation)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun preloadUrlImage(context: Context?, url: String?, config: RequestOptionsConfig.RequestConfig?) {
        // Config only, with no listener or transformation.
        preloadImage(context, url, config, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun preloadUrlImageWithListener(context: Context?, url: String?, config: RequestOptionsConfig.RequestConfig?, listener: RequestListener<Drawable>?) {
        // Config and Glide listener, with no transformation.
        preloadImage(context, url, config, listener, null)
    }

    /**
     * 图片加载
     *
     * @param view        View
     * @param model       图片数据
     * @param radius      圆角半径 单位 px 默认为 0
     * @param strokeWidth 描边宽度 单位 px 默认 0
     * @param strokeColor 描边颜色 默认 0
     */
    @JvmStatic
    @JvmOverloads
    fun loadCornerStrokeImageFull(view: View?, model: Any?,
                         @Px radius: Int = 0,
                         @ColorInt strokeColor: Int = 0,
                         @Px strokeWidth: Int = 0
                         , @DrawableRes placeholderResId: Int = 0,
                         @DrawableRes errorResId: Int = 0,
                         listener: ImageLoadListener? = null,
                         transformation: ImageTransformation? = null) {
        // Forwards radius, strokeColor and strokeWidth in that order to loadWithRadius, each
        // defaulting to 0. All three are plain Int, so a Java caller who swaps colour and width
        // compiles without error and gets the wrong result.
        ZYInternalImageLoader().loadWithRadius(view, model, radius, strokeColor, strokeWidth, placeholderResId, errorResId, listener, transformation)
    }

    @JvmStatic
    @JvmOverloads
    fun loadCornerStrokeImage(view: View?, model: Any?,
                              radius: Int,
                              strokeColor: Int,
                              strokeWidth: Int,
                              @DrawableRes placeholderResId: Int) {
        // Radius, stroke colour, stroke width and placeholder; the error id is 0.
        loadCornerStrokeImageFull(view, model, radius, strokeColor, strokeWidth, placeholderResId, 0, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadCornerStrokeImageWithPlaceholders(view: View?, model: Any?, radius: Int, strokeColor: Int, strokeWidth: Int, @DrawableRes placeholderResId: Int, @DrawableRes errorResId: Int) {
        // Adds the error id, still with no listener.
        loadCornerStrokeImageFull(view, model, radius, strokeColor, strokeWidth, placeholderResId, errorResId, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadCornerStrokeImageWithListener(view: View?, model: Any?, radius: Int, strokeColor: Int, strokeWidth: Int, @DrawableRes placeholderResId: Int, @DrawableRes errorResId: Int, listener: ImageLoadListener?) {
        // Everything except the transformation.
        loadCornerStrokeImageFull(view, model, radius, strokeColor, strokeWidth, placeholderResId, errorResId, listener, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadCornerStrokeImageDefault(view: View?, model: Any?) {
        // Radius, colour, width and both ids are all 0.
        loadCornerStrokeImageFull(view, model, 0, 0, 0, 0, 0, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadCornerStrokeImageWithRadius(view: View?, model: Any?, radius: Int) {
        // Radius only; no stroke is set.
        loadCornerStrokeImageFull(view, model, radius, 0, 0, 0, 0, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadCornerStrokeImageWithSizes(view: View?, model: Any?, radius: Int, strokeColor: Int, strokeWidth: Int) {
        // Stroke settings with no resource ids.
        loadCornerStrokeImageFull(view, model, radius, strokeColor, strokeWidth, 0, 0, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadCornerStrokeImageWithColor(view: View?, model: Any?, radius: Int, strokeColor: Int) {
        // Colour without width, so strokeWidth stays 0.
        loadCornerStrokeImageFull(view, model, radius, strokeColor, 0, 0, 0, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadAnimatedImage(view: View?, model: Any?,
                          loopCount: Int = -1,
                          @DrawableRes placeholderResId: Int = 0,
                          @DrawableRes errorResId: Int = 0,
                          listener: ImageLoadListener? = null) {
        // loopCount defaults to -1 and goes with both resource ids and the listener to
        // loadGifWithPlaceholders. This path has no transformation parameter.
        ZYInternalImageLoader().loadGifWithPlaceholders(view, model, loopCount, placeholderResId, errorResId, listener)
    }

    @JvmStatic
    @JvmOverloads
    fun loadAnimatedImageDefault(view: View?, model: Any?) {
        // Passes the same -1 loop count as the full method's default.
        loadAnimatedImage(view, model, -1, 0, 0, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadAnimatedImageWithCount(view: View?, model: Any?, loopCount: Int) {
        // Custom loop count, with no resource ids.
        loadAnimatedImage(view, model, loopCount, 0, 0, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadAnimatedImageWithPlaceholder(view: View?, model: Any?, loopCount: Int, @DrawableRes placeholderResId: Int) {
        // Loop count and placeholder only.
        loadAnimatedImage(view, model, loopCount, placeholderResId, 0, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadAnimatedImageWithPlaceholders(view: View?, model: Any?, loopCount: Int, @DrawableRes placeholderResId: Int, @DrawableRes errorResId: Int) {
        // Loop count and both ids, with no listener.
        loadAnimatedImage(view, model, loopCount, placeholderResId, errorResId, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadPlaceholderImageWithListener(view: View?, model: Any?, @DrawableRes placeholderErrorResId: Int, errorResId: Int, listener: ImageLoadListener?) {
        // Routes to loadCircleImage, so it behaves exactly like that method with a listener and no
        // transformation; placeholderErrorResId becomes the placeholder id.
        loadCircleImage(view, model, placeholderErrorResId, errorResId, listener, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadCornerImage(view: View?, model: Any?,
                        topLeftRadius: Int = 0, topRightRadius: Int = 0, bottomRightRadius: Int = 0, bottomLeftRadius: Int = 0, @DrawableRes placeholderResId: Int = 0, @DrawableRes errorResId: Int = 0,
                        listener: ImageLoadListener? = null, transformation: ImageTransformation? = null) {
        // The four per-corner radii run clockwise from top-left, each defaulting to 0, and reach
        // loadWithRoundedCorners in that same order together with the ids, listener and
        // transformation.
        ZYInternalImageLoader().loadWithRoundedCorners(view, model, topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius, placeholderResId, errorResId, listener, transformation)
    }

    @JvmStatic
    @JvmOverloads
    fun loadRoundedBorderImage(view: View?, model: Any?, topLeftRadius: Int, topRightRadius: Int, bottomRightRadius: Int, bottomLeftRadius: Int, @DrawableRes placeholderErrorResId: Int, errorResId: Int, listener: ImageLoadListener?) {
        // All four radii, with placeholderErrorResId as the placeholder, plus the error id and
        // listener.
        loadCornerImage(view, model, topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius, placeholderErrorResId, errorResId, listener, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadRoundedBorderImageDefault(view: View?, model: Any?) {
        // All radii and ids are 0.
        loadCornerImage(view, model, 0, 0, 0, 0, 0, 0, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadRoundedBorderImageWithRadius(view: View?, model: Any?, topLeftRadius: Int) {
        // Only the top-left corner gets a radius; the other three are 0.
        loadCornerImage(view, model, topLeftRadius, 0, 0, 0, 0, 0, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadRoundedBorderImageWithSizes(view: View?, model: Any?, topLeftRadius: Int, topRightRadius: Int) {
        // Top corners only; both bottom radii are 0.
        loadCornerImage(view, model, topLeftRadius, topRightRadius, 0, 0, 0, 0, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadRoundedBorderImageWithPadding(view: View?, model: Any?, topLeftRadius: Int, topRightRadius: Int, bottomRightRadius: Int) {
        // Bottom-left radius stays 0.
        loadCornerImage(view, model, topLeftRadius, topRightRadius, bottomRightRadius, 0, 0, 0, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadRoundedBorderImageWithCorners(view: View?, model: Any?, topLeftRadius: Int, topRightRadius: Int, bottomRightRadius: Int, bottomLeftRadius: Int) {
        // All four radii with no resource ids.
        loadCornerImage(view, model, topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius, 0, 0, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadRoundedBorderImageWithPlaceholder(view: View?, model: Any?, topLeftRadius: Int, topRightRadius: Int, bottomRightRadius: Int,
                                              bottomLeftRadius: Int, @DrawableRes placeholderErrorResId: Int) {
        // All radii and a placeholder; the error id is 0.
        loadCornerImage(view, model, topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius, placeholderErrorResId, 0, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadRoundedBorderImageWithPlaceholders(view: View?, model: Any?, topLeftRadius: Int, topRightRadius: Int, bottomRightRadius: Int,
                                               bottomLeftRadius: Int, @DrawableRes placeholderErrorResId: Int, errorResId: Int) {
        // All radii and both ids, with no listener.
        loadCornerImage(view, model, topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius, placeholderErrorResId, errorResId, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadCornerBorderImageFull(view: View?,
                             model: Any?,
                             @ColorInt borderColor: Int = 0,
                             @DrawableRes placeholderErrorResId: Int = 0,
                             errorResId: Int = 0,
                             listener: ImageLoadListener? = null,
                             transformation: ImageTransformation? = null) {
        // Only a border colour (default 0) can be set; there is no width or radius parameter. The
        // values go to loadWithCornerRadius with the ids, listener and transformation.
        ZYInternalImageLoader().loadWithCornerRadius(view, model, borderColor, placeholderErrorResId, errorResId, listener, transformation)
    }

    @JvmStatic
    @JvmOverloads
    fun loadCornerBorderImageWithColor(view: View?, model: Any?, @ColorInt borderColor: Int, @DrawableRes placeholderErrorResId: Int) {
        // Colour and placeholder; the error id is 0.
        loadCornerBorderImageFull(view, model, borderColor, placeholderErrorResId, 0, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadCornerBorderImageWithPlaceholders(view: View?, model: Any?, @ColorInt borderColor: Int, @DrawableRes placeholderErrorResId: Int, errorResId: Int) {
        // Colour and both ids, with no listener.
        loadCornerBorderImageFull(view, model, borderColor, placeholderErrorResId, errorResId, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadCornerBorderImageWithListener(view: View?, model: Any?, @ColorInt borderColor: Int, @DrawableRes placeholderErrorResId: Int, errorResId: Int, listener: ImageLoadListener?) {
        // Everything except the transformation.
        loadCornerBorderImageFull(view, model, borderColor, placeholderErrorResId, errorResId, listener, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadCornerBorderImageDefault(view: View?, model: Any?) {
        // Colour and ids are all 0.
        loadCornerBorderImageFull(view, model, 0, 0, 0, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadColorBorderImage(view: View?, model: Any?, @ColorInt borderColor: Int) {
        // Colour only, with no resource ids.
        loadCornerBorderImageFull(view, model, borderColor, 0, 0, null, null)
    }

    /**
     * 加载图片，并用 Drawable 按 PorterDuff 模式处理，模式默认 SRC_IN
     */
    @JvmStatic
    @JvmOverloads
    fun loadMaskImageFull(view: View?,
                          model: Any?,
                          maskDrawable: Drawable? = null,
                          mode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN,
                          @DrawableRes placeholderResId: Int = 0,
                          @DrawableRes errorResId: Int = 0,
                          listener: ImageLoadListener? = null,
                          transformation: ImageTransformation? = null) {
        // maskDrawable may be null, as loadMaskImageDefault passes it. Under PorterDuff SRC_IN the
        // source is kept only where the destination is opaque; which of image and mask acts as the
        // source is decided in loadWithTint.
        ZYInternalImageLoader().loadWithTint(view, model, maskDrawable, mode, placeholderResId, errorResId, listener, transformation)
    }

    @JvmStatic
    @JvmOverloads
    fun loadMaskImageDefault(view: View?, model: Any?) {
        // No mask, the default SRC_IN mode, and no ids.
        loadMaskImageFull(view, model, null, PorterDuff.Mode.SRC_IN, 0, 0, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadMaskImage(view: View?, model: Any?, maskDrawable: Drawable?) {
        // Mask with the default SRC_IN mode.
        loadMaskImageFull(view, model, maskDrawable, PorterDuff.Mode.SRC_IN, 0, 0, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadMaskImageWithMode(view: View?, model: Any?, maskDrawable: Drawable?, mode: PorterDuff.Mode) {
        // Mask with a caller-chosen mode.
        loadMaskImageFull(view, model, maskDrawable, mode, 0, 0, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadMaskImageWithPlaceholder(view: View?, model: Any?, maskDrawable: Drawable?, mode: PorterDuff.Mode, @DrawableRes placeholderResId: Int) {
        // Mask, mode and placeholder; the error id is 0.
        loadMaskImageFull(view, model, maskDrawable, mode, placeholderResId, 0, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadMaskImageWithPlaceholders(view: View?, model: Any?, maskDrawable: Drawable?, mode: PorterDuff.Mode, @DrawableRes placeholderResId: Int, @DrawableRes errorResId: Int) {
        // Mask, mode and both ids, with no listener.
        loadMaskImageFull(view, model, maskDrawable, mode, placeholderResId, errorResId, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadMaskImageWithListener(view: View?, model: Any?, maskDrawable: Drawable?, mode: PorterDuff.Mode, @DrawableRes placeholderResId: Int, @DrawableRes errorResId: Int, listener: ImageLoadListener?) {
        // Everything except the transformation.
        loadMaskImageFull(view, model, maskDrawable, mode, placeholderResId, errorResId, listener, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadBorderImageFull(view: View?,
                             model: Any?,
                             @DrawableRes placeholderResId: Int = 0,
                             @DrawableRes errorResId: Int = 0,
                             @ColorInt borderColor: Int = 0,
                             @Px borderWidth: Int = 0,
                             listener: ImageLoadListener? = null,
                             transformation: ImageTransformation? = null) {
        // The signature puts the resource ids before colour and width, but loadWithOptions takes
        // colour and width first. The reordering happens here, so callers follow the signature
        // order.
        ZYInternalImageLoader().loadWithOptions(view, model,
                borderColor,
                borderWidth,
                placeholderResId,
                errorResId,
                listener,
                transformation)
    }

    @JvmStatic
    @JvmOverloads
    fun loadBorderImage(view: View?, model: Any?, @DrawableRes placeholderResId: Int, @DrawableRes errorResId: Int, @ColorInt borderColor: Int, @Px borderWidth: Int) {
        // Ids, colour and width, with no listener.
        loadBorderImageFull(view, model, placeholderResId, errorResId, borderColor, borderWidth, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadBorderImageWithPlaceholder(view: View?, model: Any?, @DrawableRes placeholderResId: Int) {
        // Placeholder only; no border.
        loadBorderImageFull(view, model, placeholderResId, 0, 0, 0, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadBorderImageDefault(view: View?, model: Any?) {
        // Every numeric option is 0.
        loadBorderImageFull(view, model, 0, 0, 0, 0, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadBorderImageWithPlaceholders(view: View?, model: Any?, @DrawableRes placeholderResId: Int, @DrawableRes errorResId: Int) {
        // Both ids, with no border.
        loadBorderImageFull(view, model, placeholderResId, errorResId, 0, 0, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadBorderImageWithColor(view: View?, model: Any?, @DrawableRes placeholderResId: Int, @DrawableRes errorResId: Int, @ColorInt borderColor: Int) {
        // Colour without width, so borderWidth stays 0.
        loadBorderImageFull(view, model, placeholderResId, errorResId, borderColor, 0, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadBorderImageWithListener(view: View?, model: Any?, @DrawableRes placeholderResId: Int, @DrawableRes errorResId: Int, @ColorInt borderColor: Int, @Px borderWidth: Int, listener: ImageLoadListener?) {
        // Everything except the transformation.
        loadBorderImageFull(view, model, placeholderResId, errorResId, borderColor, borderWidth, listener, null)
    }

    /**
     * 加载圆角描边图片
     *
     * @param view            View
     * @param model           图片数据
     * @param strokeWith      描边宽度
     * @param strokeColor     描边颜色
     * @param phDrawableResId 默认显示图
     * @param errDrawableResi 出错显示图
     * @param radius          圆角半径
     */
    @JvmStatic
    @JvmOverloads
    fun loadRoundedStrokeImageFull(view: View?, model: Any?, @DrawableRes phDrawableResId: Int = 0, @DrawableRes errDrawableResi: Int = 0, @ColorInt strokeColor: Int = 0, @Px strokeWith: Int = 0,
                          @Px radius: Int,
                          @ColorInt backgroundColor: Int,
                          listener: ImageLoadListener? = null,
                                   transformation: ImageTransformation? = null) {
        // radius and backgroundColor have no defaults, so every caller supplies them. The call
        // reorders its arguments: stroke colour, stroke width, radius and background colour go
        // first, and the two resource ids follow.
        ZYInternalImageLoader().loadWithSizeAndRadius(
                view,
                model,
                strokeColor,
                strokeWith,
                radius,
                backgroundColor,
                phDrawableResId,
                errDrawableResi,
                listener,
                transformation
        )
    }

    @JvmStatic
    @JvmOverloads
    fun loadStrokeImage(view: View?, model: Any?, @DrawableRes phDrawableResId: Int, @Px radius: Int, @ColorInt backgroundColor: Int) {
        // Placeholder, radius and background colour; the error id, stroke colour and stroke width
        // are 0.
        loadRoundedStrokeImageFull(view, model, phDrawableResId, 0, 0, 0, radius, backgroundColor, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadStrokeImageWithColor(view: View?, model: Any?, @Px radius: Int, @ColorInt backgroundColor: Int) {
        // Only radius and background colour are set.
        loadRoundedStrokeImageFull(view, model, 0, 0, 0, 0, radius, backgroundColor, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadStrokeImageWithPlaceholders(view: View?, model: Any?, @DrawableRes phDrawableResId: Int, errDrawableResi: Int, @Px radius: Int, @ColorInt backgroundColor: Int) {
        // Both ids, radius and background, with no stroke.
        loadRoundedStrokeImageFull(view, model, phDrawableResId, errDrawableResi, 0, 0, radius, backgroundColor, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadStrokeImageWithStrokeColor(view: View?, model: Any?, @DrawableRes phDrawableResId: Int, errDrawableResi: Int, @ColorInt strokeColor: Int, @Px radius: Int, @ColorInt backgroundColor: Int) {
        // Stroke colour without width, so strokeWith stays 0.
        loadRoundedStrokeImageFull(view, model, phDrawableResId, errDrawableResi, strokeColor, 0, radius, backgroundColor, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadRoundedStrokeImage(view: View?, model: Any?, @DrawableRes phDrawableResId: Int, errDrawableResi: Int, @ColorInt strokeColor: Int, @Px strokeWith: Int, @Px radius: Int, @ColorInt backgroundColor: Int) {
        // Every option except the listener and transformation.
        loadRoundedStrokeImageFull(view, model, phDrawableResId, errDrawableResi, strokeColor, strokeWith, radius, backgroundColor, null, null)
    }

    @JvmStatic
    @JvmOverloads
    fun loadRoundedStrokeImageWithListener(view: View?, model: Any?, @DrawableRes phDrawableResId: Int, errDrawableResi: Int, @ColorInt strokeColor: Int, @Px strokeWith: Int, @Px radius: Int, @ColorInt backgroundColor: Int, listener: ImageLoadListener?) {
        // Everything except the transformation.
        loadRoundedStrokeImageFull(view, model, phDrawableResId, errDrawableResi, strokeColor, strokeWith, radius, backgroundColor, listener, null)
    }

    /**
     * 加载 GIF 或者图片
     *
     * @param context       Context
     * @param view          View
     * @param model         图片数据
     */
    @JvmStatic
    @JvmOverloads
    fun loadImageIntoView(context: Context?, view: ImageView?, model: Any?) {
        // Delegates to loadGifIntoView with no listener.
        loadGifIntoView(context, view, model, null)
    }

    /**
     * 加载 GIF 或者图片
     *
     * @param context       Context
     * @param view          View
     * @param model         图片数据
     */
    @JvmStatic
    @JvmOverloads
    fun loadGifIntoView(context: Context?, view: ImageView?, model: Any?, listener: ImageLoadListener? = null) {
        // Unlike the View-based methods, this path takes an explicit Context alongside an
        // ImageView and passes both, either of which may be null, to loadGif.
        ZYInternalImageLoader().loadGif(context, view, model, listener)
    }

    /**
     * 取消加载
     */
    @JvmStatic
    fun clearImage(view: ImageView?) {
        // A null view is ignored. Otherwise Glide resolves its manager from the view's own context
        // and clears the view, which cancels any request Glide tracks for that view and frees its
        // resources.
        if (view == null) {
            return
        }
        Glide.with(view.context).clear(view)
    }

    /**
     * 暂停加载任务
     *
     */
    @JvmStatic
    fun pauseLoading(context: Context?) {
        if (context == null) {
            return
        }
        // Pauses the requests of the RequestManager Glide returns for this context. They stay
        // paused until resumeLoading is called with a context that maps to the same manager.
        Glide.with(context).pauseRequests()
    }

    /**
     * 恢复加载任务
     *
     */
    @JvmStatic
    fun resumeLoading(context: Context?) {
        if (context == null) {
            return
        }
        // Restarts the requests that pauseLoading paused on the same RequestManager; a null
        // context does nothing.
        Glide.with(context).resumeRequests()
    }

    /**
     * 预加载并下载
     *
     * @param context     上下文
     * @param model       图片 URL Uri Model 对象等
     * @param fileDirPath 下载根目录
     * @param fileName    下载文件名，会替换之前文件
     * @param force       是否强制下载 true 不管本地是否有缓存
     * @param callback    加载回调
     */
    @JvmStatic
    fun loadFileImage(context: Context?, model: Any?, fileDirPath: String = "",
                                   fileName: String = "",
                                   force: Boolean = false,
                                   callback: FileDownloadCallback?) {
        // There is no @JvmOverloads here, so Java callers pass all six arguments, while Kotlin
        // callers may omit the directory, file name and force flag. A null context only reports
        // failure; otherwise every argument goes unchanged to downloadToFile.
        if (context == null) {
            callback?.onFail("image load error : context is null")
        } else {
            ZYInternalImageLoader().downloadToFile(context, model, fileDirPath, fileName, force, callback)
        }
    }

    /**
     * 清空磁盘缓存
     *
     * @param context   环境, 注意：此方法需要在后台线程执行
     */
    @JvmStatic
    fun clearDiskCache2(context: Context?) {
        if (context == null) {
            return
        }
        // Glide's clearDiskCache must run off the main thread, as the KDoc notes; this method does
        // not switch threads itself.
        Glide.get(context).clearDiskCache()
    }

    /**
     * 删除针对特定 url 的缓存文件。
     *
     * @param context   环境
     * @param url       图片Url 链接
     * @return 文件是否被删除，true 删除成功
     */
    @JvmStatic
    fun deleteCachedFile(context: Context?, url: String?): Boolean {
        // Returns false for a null context or url without opening the cache.
        if (context == null || url == null) {
            return false
        }

        // Glide throws if this runs on the main thread. Because the call comes before the try
        // block, that exception reaches the caller instead of being caught below.
        Util.assertBackgroundThread()
        var result = false
        var diskLruCache: DiskLruCache? = null
        try {
            // The lookup key is rebuilt from the URL. GlideUrl writes its cache-key bytes into a
            // SHA-256 digest, and the digest is hex-encoded into the name that DiskLruCache uses
            // to index entries.
            val glideUrl: Key = GlideUrl(url)
            val messageDigest = MessageDigest.getInstance("SHA-256")
            glideUrl.updateDiskCacheKey(messageDigest)
            val safeKey = Util.sha256BytesToHex(messageDigest.digest())
            // Opens Glide's photo cache directory with app version 1, one value per entry and a
            // size cap of 250 * 1024 * 1024 = 262,144,000 bytes. The instance is local to this
            // call and is closed in the finally block.
            diskLruCache = DiskLruCache.open(Glide.getPhotoCacheDir(context), 1, 1, (250 * 1024 * 1024.toLong()))
            // The get call returns a snapshot only when an entry with this key exists; otherwise
            // it returns null and result stays false.
            val value = diskLruCache[safeKey]
            if (value != null) {
                val cacheFile: File = value.getFile(0)
                // Index 0 is the only value, since the cache was opened with a value count of 1.
                // result becomes File.delete's outcome, which is false if the deletion fails.
                if (cacheFile.exists()) {
                    "del cacheFile -> ${cacheFile.name}"
                    result = cacheFile.delete()
                }
            }

        } catch (e: Exception) {
            // Any failure while hashing, opening or reading the cache is printed and leaves result
            // as it was.
            e.printStackTrace()
        } finally {
            // Closing is attempted even after an error, and a failure to close is printed without
            // changing result.
            try {
                diskLruCache?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }

    /**
     * 清空内存缓存
     *
     * @param context 环境
     */
    @JvmStatic
    fun clearMemoryCache(context: Context?) {
        if (context == null) {
            return
        }
        // Glide requires clearMemory to run on the main thread, the opposite of clearDiskCache2.
        Glide.get(context).clearMemory()
    }

}
