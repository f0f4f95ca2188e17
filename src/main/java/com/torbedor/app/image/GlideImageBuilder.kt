/*
 * Loads images through Glide from settings that the setters record in mutable fields on one
 * builder instance. Each of into, preload and getBitmap builds its request with
 * createThumbnailRequest, which loads the main model and the optional thumbnail model, then runs
 * applyOptions to turn the stored fields into one RequestOptions with a single
 * MultiTransformation. into picks a Target by view type, and any ImageLoadListener is attached
 * through RequestListenerWrapper. The settings persist between calls. preload needs setContext to
 * have been called first, while into can take its context from the view.
 */
package com.torbedor.app.image

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.dorvadex.xianRead.transform.CircleCropTransformation
import com.dorvadex.xianRead.transform.GrayscaleTransformation
import com.dorvadex.xianRead.transform.DrawableTintTransformation
import com.dorvadex.xianRead.transform.ColorTintTransformation
import com.dorvadex.xianRead.transform.RoundedCornersTransformation
import com.dorvadex.xianRead.transform.RoundedBorderTransformation
import com.dorvadex.xianRead.transform.BlurTransformation
import com.dorvadex.xianRead.transform.CircleBorderTransformation
import com.torbedor.app.image.api.ImageBuilder
import com.torbedor.app.image.api.ImageLoadCallback
import com.torbedor.app.image.api.ImageLoadListener
import com.torbedor.app.image.api.ImageSource
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route
import com.torbedor.router.api.RouteProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 基于 Glide 的图片加载构建器，实现 [ImageBuilder] 接口。
 *
 * 业务通过 [setContext]/[setModel] 配置，再调 [into]/[preload]/[getBitmap] 触发加载。
 * 所有请求的配置都收敛到 [applyOptions]，做到配置单一来源。
 * [getBitmap] 通过 Glide 的 submit Future 获取位图。
 */
@Module("image")
@Route(path = "/main/image/builder")
class GlideImageBuilder : ImageBuilder, RouteProvider {

    /**
     * Set by setContext or by into from the view; applyOptions also reads it to build the blur
     * transformation, so blur is skipped while it is null.
     */
    private var context: Context? = null
    private var model: Any? = null
    private var thumbnailModel: Any? = null

    /**
     * A resource id counts only when positive, and a drawable set for the same slot takes priority
     * in applyOptions.
     */
    private var placeholderResId = 0
    private var errorResId = 0
    private var placeholderDrawable: Drawable? = null
    private var errorDrawable: Drawable? = null

    private var overrideWidth = 0
    private var overrideHeight = 0

    /**
     * Blur is added only when this is above zero.
     */
    private var blurRadius = 0f
    private var grayscale = false
    private var sizeCapped = false

    /**
     * A value of 0 means no color tint, so a fully transparent color cannot be applied through
     * this field.
     */
    private var tintColor = 0
    private var tintDrawable: Drawable? = null
    private var tintMode: PorterDuff.Mode? = null

    private var paddingLeft = 0
    private var paddingTop = 0
    private var paddingRight = 0
    private var paddingBottom = 0

    private var borderWidth = 0f
    private var borderColor = 0
    private var listener: ImageLoadListener? = null
    /**
     * Stored by setBitmapConfig, but applyOptions and createRequest do not read it.
     */
    private var bitmapConfig: Bitmap.Config = Bitmap.Config.ARGB_8888

    /**
     * 按 TranscodeType 类型创建 RequestBuilder，并加载给定的 [model]；不支持的类型返回 null。
     */
    @Suppress("UNCHECKED_CAST")
    private inline fun <reified TranscodeType> createRequest(
        context: Context,
        model: Any?
    ): RequestBuilder<TranscodeType>? {
        // The reified class picks the Glide decode path, for example createRequest<Drawable> uses
        // asDrawable(). Any other type gives null, and callers then skip the load without error.
        val base: RequestBuilder<TranscodeType>? = when (TranscodeType::class) {
            Bitmap::class -> Glide.with(context).asBitmap() as RequestBuilder<TranscodeType>
            Drawable::class -> Glide.with(context).asDrawable() as RequestBuilder<TranscodeType>
            else -> null
        }
        return base?.load(model)
    }

    /**
     * 按 TranscodeType 类型创建完整的 RequestBuilder（含 thumbnail 和 options），
     * 供 [into] / [preload] / [getBitmap] 使用。
     */
    private inline fun <reified TranscodeType> createThumbnailRequest(context: Context): RequestBuilder<TranscodeType>? {
        // The thumbnail request gets no options of its own; applyOptions is applied only to the
        // outer builder.
        val builder = createRequest<TranscodeType>(context, model)
        thumbnailModel?.let { thumb ->
            builder?.thumbnail(createRequest<TranscodeType>(context, thumb))
        }
        return builder?.applyOptions()
    }

    override fun setContext(context: Context) {
        this.context = context
    }

    override fun setModel(model: Any?): GlideImageBuilder {
        this.model = model
        return this
    }

    override fun setPlaceholderResId(resId: Int): GlideImageBuilder {
        this.placeholderResId = resId
        // Clearing the drawable matters because applyOptions prefers a drawable over a resource
        // id, so a positive id would otherwise stay hidden behind an earlier drawable.
        if (resId > 0) {
            this.placeholderDrawable = null
        }
        return this
    }

    override fun setErrorResId(resId: Int): GlideImageBuilder {
        this.errorResId = resId
        if (resId > 0) {
            this.errorDrawable = null
        }
        return this
    }

    override fun setPlaceholder(placeHolder: Drawable): GlideImageBuilder {
        this.placeholderDrawable = placeHolder
        return this
    }

    override fun setErrorDrawable(error: Drawable): GlideImageBuilder {
        this.errorDrawable = error
        return this
    }

    override fun setOverrideSize(width: Int, height: Int): GlideImageBuilder {
        this.overrideWidth = width
        this.overrideHeight = height
        return this
    }

    override fun setOverrideSquare(size: Int): GlideImageBuilder {
        setOverrideSize(size, size)
        return this
    }

    override fun setThumbnailModel(model: Any?): GlideImageBuilder {
        this.thumbnailModel = model
        return this
    }

    override fun into(target: View) {
        // Storing the view's context makes later calls to preload and getBitmap work, and lets
        // applyOptions build the blur transformation.
        val ctx = context ?: target.context
        context = ctx
        createThumbnailRequest<Drawable>(ctx)?.into(target.createTarget())
    }

    override fun preload() {
        // The non-null assertion throws if neither setContext nor into has supplied a context.
        createThumbnailRequest<Bitmap>(context!!)?.preload()
    }

    override fun preloadInto(target: ImageLoadCallback) {
    }

    override suspend fun getBitmap(): Bitmap? {
        val ctx = context ?: return null
        if (model == null) return null
        // submit().get() blocks until Glide delivers the bitmap or throws, so it runs on the IO
        // dispatcher rather than the caller's thread.
        return withContext(Dispatchers.IO) { createThumbnailRequest<Bitmap>(ctx)?.submit()?.get() }
    }

    override fun setBlurRadius(radius: Float) {
        this.blurRadius = radius
    }

    override fun setGrayscale(grayscale: Boolean) {
        this.grayscale = grayscale
    }

    override fun setTintColor(color: Int, mode: PorterDuff.Mode) {
        // setTintColor and setTint each clear the other's source, so the most recent call decides
        // which tint applies.
        this.tintColor = color
        this.tintDrawable = null
        this.tintMode = mode
    }

    override fun setTint(drawable: Drawable?, mode: PorterDuff.Mode) {
        this.tintDrawable = drawable
        this.tintColor = 0
        this.tintMode = mode
    }

    override fun setCorners(left: Int, top: Int, right: Int, bottom: Int) {
        this.paddingLeft = left
        this.paddingTop = top
        this.paddingRight = right
        this.paddingBottom = bottom
    }

    override fun setSizeCapped(capped: Boolean) {
        this.sizeCapped = capped
    }

    override fun setBorder(width: Float, color: Int) {
        this.borderWidth = width
        this.borderColor = color
    }

    override fun setBitmapConfig(config: Bitmap.Config): GlideImageBuilder {
        this.bitmapConfig = config
        return this
    }

    override fun setListener(listener: ImageLoadListener) {
        this.listener = listener
    }

    /** 统一入口：为 RequestBuilder 添加监听并应用 RequestOptions，保证所有交付方式配置一致 */
    @SuppressLint("CheckResult")
    fun <TranscodeType> RequestBuilder<TranscodeType>.applyOptions(): RequestBuilder<TranscodeType> {
        // The chained calls on options change that object in place, and their return values are
        // ignored, which is what the CheckResult suppression covers.
        val options = RequestOptions()

        listener?.let { addListener(RequestListenerWrapper(it)) }

        // placeholder returns a non-null value, so the elvis branch runs only when no drawable is
        // set. The resource id is used only when it is positive.
        this@GlideImageBuilder.placeholderDrawable?.let { options.placeholder(it) }
            ?: placeholderResId.takeIf { it > 0 }?.let { options.placeholder(it) }

        errorDrawable?.let { options.error(it) }
            ?: errorResId.takeIf { it > 0 }?.let { options.error(it) }

        val overrideWidth = this@GlideImageBuilder.overrideWidth
        val overrideHeight = this@GlideImageBuilder.overrideHeight
        // Both sides must be positive. A size of 0 by 200 therefore leaves Glide to size from the
        // target.
        if (overrideWidth > 0 && overrideHeight > 0) {
            options.override(overrideWidth, overrideHeight)
        }

        // MultiTransformation runs these in list order: blur, grayscale, shape, border, then tint.
        // For example, grayscale with sizeCapped and a 2f border gives Grayscale, then CircleCrop,
        // then CircleBorder.
        val transforms = mutableListOf<Transformation<Bitmap>>()
        val ctx = context
        if (blurRadius > 0 && ctx != null) transforms.add(BlurTransformation(ctx, blurRadius))
        if (grayscale) transforms.add(GrayscaleTransformation())
        if (sizeCapped) {
            // Forces a square equal to the smaller stored side before the circle crop, so 300 by
            // 200 becomes 200.
            options.override(overrideWidth.coerceAtMost(overrideHeight))
            transforms.add(CircleCropTransformation())
        } else if (paddingLeft > 0 || paddingTop > 0 || paddingRight > 0 || paddingBottom > 0) {
            // The four values setCorners keeps in the padding fields are the corner radii,
            // clockwise from the top-left.
            transforms.add(
                RoundedCornersTransformation(
                    paddingLeft.toFloat(),
                    paddingTop.toFloat(),
                    paddingRight.toFloat(),
                    paddingBottom.toFloat()
                )
            )
        }
        // With a circle crop the border is circular. Otherwise the rounded border takes only the
        // first stored corner value as its radius.
        if (borderWidth > 0) {
            if (sizeCapped) transforms.add(CircleBorderTransformation(borderWidth, borderColor))
            else transforms.add(
                RoundedBorderTransformation(
                    paddingLeft.toFloat(),
                    borderWidth,
                    borderColor
                )
            )
        }
        // The elvis branch runs only when tintDrawable is null, since add returns a non-null
        // Boolean. A color of 0 means no tint, and tintMode is passed to the color tint as well.
        tintDrawable?.let {
            transforms.add(DrawableTintTransformation(it, tintMode ?: PorterDuff.Mode.SRC_IN))
        } ?: if (tintColor != 0) transforms.add(ColorTintTransformation(tintColor, tintMode ?: PorterDuff.Mode.SRC_IN)) else {}

        // With no transformations, options.transform is never called, so Glide's default handling
        // applies.
        if (transforms.isNotEmpty()) {
            options.transform(MultiTransformation(transforms))
        }

        // apply merges the assembled options into this builder and returns it, so the same
        // configuration reaches every delivery path.
        return apply(options)
    }

    /** 根据目标视图类型选择对应的 Target：ImageView 直接显示图片，其它 View 设置为背景 */
    fun View.createTarget(): Target<Drawable> {
        // An ImageView that also implements ImageLoadCallback gets the forwarding target. Other
        // ImageViews get the plain Glide target, and any other View shows the image as its
        // background.
        return when (this) {
            is ImageView -> {
                if (this is ImageLoadCallback)
                    ImageViewListenerTarget(this, this)
                else
                    DrawableImageViewTarget(this)
            }

            else -> ViewBackgroundTarget(this)
        }
    }

    /**
     * 把 Glide 的 [RequestListener] 回调转发给 [ImageLoadListener]，
     * 并将 Glide 的 [DataSource] 映射为 [ImageSource]。
     */
    class RequestListenerWrapper<TranscodeType>(
        private val inner: ImageLoadListener,
    ) : RequestListener<TranscodeType> {

        /**
         * Only memory cache and remote map to their own values. Every other Glide source, such as
         * the disk caches or local data, is reported as DISK.
         */
        private fun DataSource.toImageSource(): ImageSource = when (this) {
            DataSource.MEMORY_CACHE -> ImageSource.MEMORY
            DataSource.REMOTE -> ImageSource.REMOTE
            else -> ImageSource.DISK
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<TranscodeType>?,
            isFirstResource: Boolean,
        ): Boolean {
            inner.onLoadFailed(model, isFirstResource, e)
            // Returning false lets Glide carry on and give the failure, with the error drawable,
            // to the target as usual.
            return false
        }

        override fun onResourceReady(
            resource: TranscodeType,
            model: Any?,
            target: Target<TranscodeType>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false lets Glide still deliver the resource to the target after the
            // listener is told.
            inner.onLoadSuccess(model, resource as Any, dataSource.toImageSource(), isFirstResource)
            return false
        }
    }

    class ImageViewListenerTarget(
        view: ImageView,
        private val callback: ImageLoadCallback,
    ) : DrawableImageViewTarget(view) {
        override fun onResourceReady(
            resource: Drawable,
            transition: Transition<in Drawable>?,
        ) {
            // The superclass call runs first, so the ImageView already shows the drawable when the
            // callback fires; the same order holds for failure and start.
            super.onResourceReady(resource, transition)
            callback.onLoadSuccess(resource)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            callback.onLoadFailed(errorDrawable)
        }

        override fun onLoadStarted(placeholder: Drawable?) {
            super.onLoadStarted(placeholder)
            callback.onLoadStarted(placeholder)
        }
    }

    class ViewBackgroundTarget(view: View) : CustomViewTarget<View, Drawable>(view) {
        public override fun onResourceReady(
            resource: Drawable,
            transition: Transition<in Drawable>?,
        ) {
            // The loaded drawable replaces the view's background instead of any image content.
            view.setBackgroundDrawable(resource)
        }

        public override fun onLoadFailed(errorDrawable: Drawable?) {
            view.setBackgroundDrawable(errorDrawable)
        }

        override fun onResourceCleared(placeholder: Drawable?) {
            // When the request is cleared, the background returns to the placeholder, which may be
            // null and then removes the background.
            view.setBackgroundDrawable(placeholder)
        }
    }

}
