/*
 * A Glide transform that redraws a bitmap with corners rounded to a fixed pixel radius, keeping
 * the source size and ignoring outWidth and outHeight. transform takes an output bitmap from the
 * pool and fills a round rect with a clamped shader of the alpha-safe source. Any temporary copy
 * goes back to the pool. equals, hashCode and the disk cache key all come from the class name and
 * radius, so Glide caches a separate result for each radius.
 */
package com.dorvadex.xianRead.transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.torbedor.imageloader.annotations.Px

import java.security.MessageDigest

class RoundedCornersTransform(@Px radius: Float) : BaseTransform(),
    BitmapTransformHelper {

    //用于生成glide的缓存key
    private val cacheId: String = RoundedCornersTransform::class.java.name

    private val radius = radius

    override fun transform(
        context: Context,
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        return pool[width, height, getSafeConfig(toTransform)].apply {
            // Marking the output as having alpha keeps the corners left undrawn outside the round
            // rect transparent.
            this.setHasAlpha(true)
        }.also { bitmap ->
            val maybeAlphaSafe = getAlphaSafeBitmap(pool, toTransform)
            val canvas = Canvas(bitmap)
            val iPaint = getBitmapShaderPaint(maybeAlphaSafe)
            val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
            // The shader has no local matrix and the rect matches the bitmap size, so the source
            // maps one to one with no scaling.
            canvas.drawRoundRect(rect, radius, radius, iPaint)
            releaseCanvas(canvas)
            // A reference comparison: only a copy made by getAlphaSafeBitmap goes back to the
            // pool, never the caller's input.
            if (maybeAlphaSafe != toTransform) {
                pool.put(maybeAlphaSafe)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        return other is RoundedCornersTransform && other.radius == radius
    }

    override fun hashCode(): Int {
        // Must stay consistent with equals and the disk cache key, all derived from the class
        // name and the radius.
        return cacheId.hashCode() * 31 + radius.hashCode()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // For a radius of 8f the digested string is the class name followed by "8.0".
        messageDigest.update((cacheId + radius).toByteArray())
    }

}
