/*
 * Holds the shared default image request settings and the value type that carries them.
 * RequestConfig bundles cache, priority, size, placeholder, shape, effect, mask and decode
 * options. Its builder copies an existing config, lets callers change fields through chained
 * setters, and build() produces a fresh RequestConfig. updateDefaultConfig swaps the shared
 * default reference and then uses reflection to log which fields differ from the config it
 * replaced. The nested enums carry integer codes that start at 1, not at the ordinal.
 */
package com.torbedor.imageloader.config

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.Transformation
import com.dorvadex.xianRead.log.LogHub
import com.torbedor.imageloader.annotations.Px

/**
 * A single shared instance whose only state is defaultConfig, which any thread may read and which
 * is replaced through updateDefaultConfig.
 */
object RequestOptionsConfig {
    /**
     * The body is empty, so a call only makes the JVM initialize this object, which creates the
     * first defaultConfig from RequestConfig's constructor defaults.
     */
    @JvmStatic
    fun init() {
    }

    // 默认请求配置

    @Volatile
    @JvmStatic
    public var defaultConfig: RequestConfig  = RequestConfig()
        private set

    @JvmStatic
    fun updateDefaultConfig(newConfig: RequestConfig) {
        // Captured before the swap so the log has something to compare against. The read and the
        // write are separate steps, so oldConfig is whatever reference was visible just before
        // this write.
        val oldConfig = defaultConfig
        defaultConfig = newConfig
        // Runs after the new value is already published, so readers can see the new config before
        // the message is written. The update stands even when logging is skipped.
        logConfigChange(oldConfig, newConfig)
    }

    private fun logConfigChange(oldConfig: RequestConfig, newConfig: RequestConfig) {
        // When LogHub returns no instance, the whole diff is skipped and nothing is logged.
        LogHub.getInstance()?.let { logger ->
            val changes = mutableListOf<String>()

            // 使用反射比较所有字段
            val fields = RequestConfig::class.java.declaredFields
            // Walks every field declared directly on RequestConfig. Reflection returns fields in
            // no guaranteed order, so the order of entries in the message can vary.
            for (field in fields) {
                // Kotlin backing fields are private, so access has to be opened before get();
                // without this, get() throws IllegalAccessException.
                field.isAccessible = true
                // Primitive fields come back boxed, so the != below compares with equals: a boxed
                // Int 5 against another boxed 5 counts as unchanged. Drawables, transformations
                // and keys are compared by their own equals.
                val oldValue = field.get(oldConfig)
                val newValue = field.get(newConfig)

                if (oldValue != newValue) {
                    val fieldName = field.name
                    // Records only the new value, through its toString. For example, blurRadius
                    // moving from 25f to 10f adds "blurRadius=10.0".
                    changes.add("${fieldName}=${newValue}")
                }
            }

            // Example: a new config that differs only by blur=true and blurRadius=10f gives
            // "Updated Default RequestOptionsConfig: Config(blur=true, blurRadius=10.0)", in
            // either order. Passing an equal config, or the same instance, gives the no-changes
            // text.
            val changeMessage =
                if (changes.isNotEmpty()) {
                    "Updated Default RequestOptionsConfig: Config(${changes.joinToString(", ")})"
                } else {
                    "Updated Default RequestOptionsConfig: Config(no changes)"
                }

            // Written at debug level, once per updateDefaultConfig call.
            logger.d(changeMessage)
        }
    }

    /**
     * A data class over all request options, so equals, hashCode, copy and toString cover every
     * constructor parameter; the reflective diff relies on field values lining up with these.
     * Properties are mutable, so changing one after the instance is used as a set element or map
     * key alters its hashCode. Sizes, radii and resource ids default to zero, and nullable fields
     * stay null unless set.
     */
    data class RequestConfig(
        var allowHardware: Boolean = true,
        var skipMemoryCache: Boolean = false,
        var diskCacheStrategy: DiskCache = DiskCache.AUTOMATIC,
        var priority: LoadPriority = LoadPriority.HIGH,
        var loopCount: Int = -1,
        var onlyCache: Boolean = false,
        @Px var overrideWidth: Int = 0,
        @Px var overrideHeight: Int = 0,
        @DrawableRes var placeHolderResId : Int = 0,
        var placeHolderDrawable: Drawable? = null,
        @DrawableRes var errorResId: Int = 0,
        var errorDrawable: Drawable? = null,
        var thumbnailUrl: String = "",
        // 通用设置
        var dontAnim: Boolean = false,
        var loadType: LoadType = LoadType.DRAWABLE,


        // 效果
        var blur: Boolean = false,
        var blurRadius: Float = 25f,
        var grayScale: Boolean = false,

        // 圆形裁剪
        var circleCrop: Boolean = false,

        // 圆角
        @Px var roundedCorners: Boolean = false,
        @Px var roundRadius: Int = 0,
        @Px var topLeftRadius: Int = 0,
        @Px var topRightRadius: Int = 0,
        @Px var bottomLeftRadius: Int = 0,
        @Px var bottomRightRadius: Int = 0,

        // 边框和填充
        var paddingColor: Int = 0,
        @Px var paddingWidth: Int = 0,
        @Px var borderWidth: Int = 0,
        @ColorInt var borderColor: Int = Color.BLACK,

        var coverMask: Boolean = false,
        @ColorInt var maskColor: Int = 0,
        var maskDrawable: Drawable? = null,
        var maskPorterDuffMode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN,

        // 其他设置
        var decodeFormat: DecodeFormat? = null,
        var transform: Transformation<Bitmap>? = null,
        var multiTransformation: List<Transformation<Bitmap>>? = null,
        var scaleType: ScaleType = ScaleType.RESOURCE,
        var signature: Key? = null,
        var screenDensity: Boolean = false
    )
    {
    /** Marks a loop count: -1 loops for ever, 0 as often as the file says, n > 0 n times. */
    annotation class PlayTime

    /**
     * 将当前配置转换为配置Builder
     */
    fun toBuilder(): RequestConfigBuilder {
        // The builder snapshots each field now, so later edits to this config don't reach it.
        // Drawables, transformations, lists and keys are held by the same reference, not
        // duplicated.
        return RequestConfigBuilder(this)
    }

    // Every RequestConfig property has a private mirror here, a chainable setter and an argument
    // in build(). A new property must be added in all three places, or toBuilder().build() quietly
    // resets it to its constructor default.
    class RequestConfigBuilder(requestConfig: RequestConfig) {

        private var allowHardware = requestConfig.allowHardware
        private var skipMemoryCache = requestConfig.skipMemoryCache
        private var diskCacheStrategy = requestConfig.diskCacheStrategy
        private var priority = requestConfig.priority
        /**
         * Copied as is, including the -1 default; setLoopCount does no range check.
         */
        private var loopCount = requestConfig.loopCount
        private var onlyCache = requestConfig.onlyCache

        // 尺寸设置
        private var overrideWidth = requestConfig.overrideWidth
        private var overrideHeight = requestConfig.overrideHeight

        // 占位图和错误图
        private var placeHolderResId = requestConfig.placeHolderResId
        /**
         * Nullable fields carry null over from the source config. Their setters take non-null
         * values only, so the builder can set them but cannot clear them back to null.
         */
        private var placeHolderDrawable = requestConfig.placeHolderDrawable
        private var errorResId = requestConfig.errorResId
        private var errorDrawable = requestConfig.errorDrawable

        // 通用设置
        private var dontAnim = requestConfig.dontAnim
        private var loadType = requestConfig.loadType

        // 效果
        private var blur = requestConfig.blur
        private var blurRadius = requestConfig.blurRadius
        private var grayScale = requestConfig.grayScale

        // 圆形裁剪
        private var circleCrop = requestConfig.circleCrop

        // 圆角
        private var roundedCorners = requestConfig.roundedCorners
        /**
         * The four corner radii are kept independently of roundRadius and roundedCorners; the
         * builder never derives one from another.
         */
        private var roundRadius = requestConfig.roundRadius
        private var topLeftRadius = requestConfig.topLeftRadius
        private var topRightRadius = requestConfig.topRightRadius
        private var bottomLeftRadius = requestConfig.bottomLeftRadius
        private var bottomRightRadius = requestConfig.bottomRightRadius

        // 边框和填充
        private var paddingColor = requestConfig.paddingColor
        private var paddingWidth = requestConfig.paddingWidth
        private var borderWidth = requestConfig.borderWidth
        private var borderColor = requestConfig.borderColor

        // 遮罩
        private var coverMask = requestConfig.coverMask
        private var maskColor = requestConfig.maskColor
        private var maskDrawable = requestConfig.maskDrawable
        private var maskPorterDuffMode = requestConfig.maskPorterDuffMode

        // 解码和变换
        private var decodeFormat = requestConfig.decodeFormat
        private var thumbnailUrl = requestConfig.thumbnailUrl
        private var transform = requestConfig.transform
        private var multiTransformation = requestConfig.multiTransformation
        private var scaleType = requestConfig.scaleType
        private var signature = requestConfig.signature
        private var screenDensity = requestConfig.screenDensity
        /**
         * Each setter stores its argument unchecked and returns this so calls chain, e.g.
         * config.toBuilder().setBlur(true).setBlurRadius(10f).build().
         */
        fun setCircleCrop(circleCrop: Boolean): RequestConfigBuilder {
            this.circleCrop = circleCrop
            return this
        }
        fun setAllowHardware(allowHardware: Boolean): RequestConfigBuilder {
            this.allowHardware = allowHardware
            return this
        }
        fun setBlur(blur: Boolean): RequestConfigBuilder {
            this.blur = blur
            return this
        }

        /**
         * Any float is accepted, including zero or negative values; no range check is made here.
         */
        fun setBlurRadius(blurRadius: Float): RequestConfigBuilder {
            this.blurRadius = blurRadius
            return this
        }

        /**
         * Stored as an ARGB color int, the same form as the Color.BLACK default of borderColor.
         */
        fun setBorderColor(borderColor: Int): RequestConfigBuilder {
            this.borderColor = borderColor
            return this
        }

        fun setBottomLeftRadius(bottomLeftRadius: Int): RequestConfigBuilder {
            this.bottomLeftRadius = bottomLeftRadius
            return this
        }

        fun setBorderWidth(borderWidth: Int): RequestConfigBuilder {
            this.borderWidth = borderWidth
            return this
        }

        fun setBottomRightRadius(bottomRightRadius: Int): RequestConfigBuilder {
            this.bottomRightRadius = bottomRightRadius
            return this
        }

        /**
         * Each call creates a new RequestConfig from the builder's current state. One builder can
         * produce several configs, and setter calls made afterwards don't affect configs already
         * built.
         */
        fun build(): RequestConfig {
            // Named arguments make the order here independent of the constructor's; thumbnailUrl
            // sits in a different position with no effect.
            return RequestConfig(
                allowHardware = allowHardware,
                skipMemoryCache = skipMemoryCache,
                diskCacheStrategy = diskCacheStrategy,
                priority = priority,
                loopCount = loopCount,
                onlyCache = onlyCache,
                overrideWidth = overrideWidth,
                overrideHeight = overrideHeight,
                placeHolderResId = placeHolderResId,
                placeHolderDrawable = placeHolderDrawable,
                errorResId = errorResId,
                errorDrawable = errorDrawable,
                dontAnim = dontAnim,
                loadType = loadType,
                blur = blur,
                blurRadius = blurRadius,
                grayScale = grayScale,
                circleCrop = circleCrop,
                roundedCorners = roundedCorners,
                roundRadius = roundRadius,
                topLeftRadius = topLeftRadius,
                topRightRadius = topRightRadius,
                bottomLeftRadius = bottomLeftRadius,
                bottomRightRadius = bottomRightRadius,
                paddingColor = paddingColor,
                paddingWidth = paddingWidth,
                borderWidth = borderWidth,
                borderColor = borderColor,
                coverMask = coverMask,
                maskColor = maskColor,
                maskDrawable = maskDrawable,
                maskPorterDuffMode = maskPorterDuffMode,
                decodeFormat = decodeFormat,
                thumbnailUrl = thumbnailUrl,
                transform = transform,
                multiTransformation = multiTransformation,
                scaleType = scaleType,
                signature = signature,
                screenDensity = screenDensity
            )
        }

        fun setCoverMask(coverMask: Boolean): RequestConfigBuilder {
            this.coverMask = coverMask
            return this
        }

        fun setDecodeFormat(decodeFormat: DecodeFormat): RequestConfigBuilder {
            this.decodeFormat = decodeFormat
            return this
        }

        fun setDiskCacheStrategy(diskCacheStrategy: DiskCache): RequestConfigBuilder {
            this.diskCacheStrategy = diskCacheStrategy
            return this
        }

        fun setErrorDrawable(errorDrawable: Drawable): RequestConfigBuilder {
            this.errorDrawable = errorDrawable
            return this
        }

        fun setDontAnim(dontAnim: Boolean): RequestConfigBuilder {
            this.dontAnim = dontAnim
            return this
        }

        fun setErrorResId(errorResId: Int): RequestConfigBuilder {
            this.errorResId = errorResId
            return this
        }

        fun setGrayScale(grayScale: Boolean): RequestConfigBuilder {
            this.grayScale = grayScale
            return this
        }

        /**
         * Stored unchecked; the meaning of -1, 0 and positive counts is given on PlayTime.
         */
        fun setLoopCount(loopCount: Int): RequestConfigBuilder {
            this.loopCount = loopCount
            return this
        }

        fun setLoadType(loadType: LoadType): RequestConfigBuilder {
            this.loadType = loadType
            return this
        }

        fun setMaskColor(maskColor: Int): RequestConfigBuilder {
            this.maskColor = maskColor
            return this
        }

        /**
         * Pixel height stored unchecked; the zero default passes through unchanged.
         */
        fun setOverrideHeight(overrideHeight: Int): RequestConfigBuilder {
            this.overrideHeight = overrideHeight
            return this
        }

        fun setMaskPorterDuffMode(maskPorterDuffMode: PorterDuff.Mode): RequestConfigBuilder {
            this.maskPorterDuffMode = maskPorterDuffMode
            return this
        }

        fun setMaskDrawable(maskDrawable: Drawable): RequestConfigBuilder {
            this.maskDrawable = maskDrawable
            return this
        }

        fun setMultiTransformation(multiTransformation: List<Transformation<Bitmap>>): RequestConfigBuilder {
            this.multiTransformation = multiTransformation
            return this
        }

        fun setOnlyCache(onlyCache: Boolean): RequestConfigBuilder {
            this.onlyCache = onlyCache
            return this
        }

        fun setPaddingColor(paddingColor: Int): RequestConfigBuilder {
            this.paddingColor = paddingColor
            return this
        }

        /**
         * Pixel width stored unchecked, like setOverrideHeight.
         */
        fun setOverrideWidth(overrideWidth: Int): RequestConfigBuilder {
            this.overrideWidth = overrideWidth
            return this
        }

        fun setPaddingWidth(paddingWidth: Int): RequestConfigBuilder {
            this.paddingWidth = paddingWidth
            return this
        }

        fun setPlaceHolderResId(placeHolderResId: Int): RequestConfigBuilder {
            this.placeHolderResId = placeHolderResId
            return this
        }

        fun setPlaceHolderDrawable(placeHolderDrawable: Drawable): RequestConfigBuilder {
            this.placeHolderDrawable = placeHolderDrawable
            return this
        }

        fun setPriority(priority: LoadPriority): RequestConfigBuilder {
            this.priority = priority
            return this
        }

        fun setRoundRadius(roundRadius: Int): RequestConfigBuilder {
            this.roundRadius = roundRadius
            return this
        }

        /**
         * Replaces any signature copied from the source config; equality of the new key decides
         * whether the default-config log reports a change.
         */
        fun setSignature(signature: Key): RequestConfigBuilder {
            this.signature = signature
            return this
        }

        fun setRoundedCorners(roundedCorners: Boolean): RequestConfigBuilder {
            this.roundedCorners = roundedCorners
            return this
        }

        fun setScaleType(scaleType: ScaleType): RequestConfigBuilder {
            this.scaleType = scaleType
            return this
        }

        fun setScreenDensity(screenDensity: Boolean): RequestConfigBuilder {
            this.screenDensity = screenDensity
            return this
        }

        fun setSkipMemoryCache(skipMemoryCache: Boolean): RequestConfigBuilder {
            this.skipMemoryCache = skipMemoryCache
            return this
        }

        fun setThumbnailUrl(thumbnailUrl: String): RequestConfigBuilder {
            this.thumbnailUrl = thumbnailUrl
            return this
        }

        fun setTopRightRadius(topRightRadius: Int): RequestConfigBuilder {
            this.topRightRadius = topRightRadius
            return this
        }

        fun setTopLeftRadius(topLeftRadius: Int): RequestConfigBuilder {
            this.topLeftRadius = topLeftRadius
            return this
        }

        fun setTransform(transform: Transformation<Bitmap>): RequestConfigBuilder {
            this.transform = transform
            return this
        }
    }
    // The int codes start at 1, so they differ from the ordinal: CENTER_CROP has ordinal 1 but
    // scaleType 2.
    enum class ScaleType(val scaleType: Int) {
        RESOURCE(1),
        CENTER_CROP(2),
        FIT_CENTER(3),
        CENTER_INSIDE(4)
    }

    // HIGH, the RequestConfig default, has ordinal 2 and code 3. Codes rise in declaration order,
    // so a numeric comparison puts LOW lowest and IMMEDIATE highest.
    enum class LoadPriority(val priority: Int) {
        LOW(1),
        NORMAL(2),
        HIGH(3),
        IMMEDIATE(4)
    }

    // AUTOMATIC, code 2, is the default strategy in RequestConfig.
    enum class DiskCache(val strategy: Int) {
        NONE(1),
        AUTOMATIC(2),
        RESOURCE(3),
        DATA(4),
        ALL(5)
    }
    // DRAWABLE, code 1, is the default load type in RequestConfig.
    enum class LoadType(val type: Int) {
        DRAWABLE(1),
        GIF(2),
        WEP(3),
        SVG(4)
    }
}
}
