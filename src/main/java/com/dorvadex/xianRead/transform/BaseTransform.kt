package com.dorvadex.xianRead.transform

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.bumptech.glide.request.target.Target
import java.security.MessageDigest

/**
 * A Glide bitmap transformation. Transformations with equal [key]s are equal and share cache entries, so the key
 * names every setting that changes the result.
 */
abstract class BaseTransform : Transformation<Bitmap> {

    abstract fun transform(context: Context, pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap

    override fun transform(context: Context, resource: Resource<Bitmap>, outWidth: Int, outHeight: Int): Resource<Bitmap> {
        val pool = Glide.get(context).bitmapPool
        val source = resource.get()
        val width = if (outWidth == Target.SIZE_ORIGINAL) source.width else outWidth
        val height = if (outHeight == Target.SIZE_ORIGINAL) source.height else outHeight
        val result = transform(context.applicationContext, pool, source, width, height)
        return if (result == source) resource else BitmapResource.obtain(result, pool)!!
    }

    protected open fun key(): String = javaClass.name

    override fun equals(other: Any?) = other is BaseTransform && other.javaClass == javaClass && other.key() == key()

    override fun hashCode() = key().hashCode()

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(key().toByteArray())
    }
}

/**
 * A transformation done pixel by pixel: [map] gets the ARGB pixels of the source (width x height) and returns the
 * pixels of the result, which is [resultWidth] x [resultHeight].
 */
abstract class PixelTransform : BaseTransform() {

    protected abstract fun map(pixels: IntArray, width: Int, height: Int): IntArray

    protected open fun resultWidth(width: Int, height: Int) = width
    protected open fun resultHeight(width: Int, height: Int) = height

    override fun transform(context: Context, pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val w = toTransform.width
        val h = toTransform.height
        val pixels = IntArray(w * h)
        toTransform.getPixels(pixels, 0, w, 0, 0, w, h)
        val out = map(pixels, w, h)
        val rw = resultWidth(w, h)
        val rh = resultHeight(w, h)
        return pool[rw, rh, Bitmap.Config.ARGB_8888].apply {
            setHasAlpha(true)
            setPixels(out, 0, rw, 0, 0, rw, rh)
        }
    }
}

/** A transformation handed to the static image loader for one image. */
interface ImageTransformation : Transformation<Bitmap>
