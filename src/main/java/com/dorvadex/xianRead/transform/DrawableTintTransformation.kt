/*
 * Renders the drawable into a pooled layer of the input's size, then draws the input into a second
 * pooled bitmap and lays that layer over it through a Porter-Duff mode; outWidth and outHeight go
 * unused.
 */
package com.dorvadex.xianRead.transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool

/** Draws [drawable], stretched over the image, onto it with the blend [mode]. */
class DrawableTintTransformation(private val drawable: Drawable, private val mode: PorterDuff.Mode) : BaseTransform() {
    /**
     * Uses the drawable's identity hash, so only the same instance with the same mode shares a
     * cached result.
     */
    override fun key() = "${javaClass.name}(${System.identityHashCode(drawable)},$mode)"

    override fun transform(context: Context, pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val w = toTransform.width
        val h = toTransform.height
        val layer = pool[w, h, Bitmap.Config.ARGB_8888]
        layer.eraseColor(0)
        drawable.setBounds(0, 0, w, h)
        drawable.draw(Canvas(layer))
        val result = pool[w, h, Bitmap.Config.ARGB_8888]
        result.eraseColor(0)
        Canvas(result).apply {
            drawBitmap(toTransform, 0f, 0f, null)
            drawBitmap(layer, 0f, 0f, Paint().apply { xfermode = PorterDuffXfermode(mode) })
        }
        // Only the scratch layer goes back to the pool; the result belongs to the caller.
        pool.put(layer)
        return result
    }
}
