package com.dorvadex.xianRead.transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.torbedor.widge.blur.filter.NativeBlurFilter
import kotlin.math.roundToInt

/**
 * Blurs by [radius] px (1 to 25): with the native stack blur when its library is there, else with a box blur done
 * three times, which comes close to a Gaussian.
 */
class BlurTransformation(context: Context, private val radius: Float) : BaseTransform() {
    override fun key() = "${javaClass.name}($radius)"

    override fun transform(context: Context, pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val r = radius.roundToInt().coerceIn(1, 25)
        NativeBlurFilter.stackBlur(toTransform, r)?.let { return it }
        val w = toTransform.width
        val h = toTransform.height
        var pixels = IntArray(w * h).also { toTransform.getPixels(it, 0, w, 0, 0, w, h) }
        var spare = IntArray(w * h)
        repeat(3) {
            boxPass(pixels, spare, w, h, r, true)
            boxPass(spare, pixels, w, h, r, false)
        }
        return pool[w, h, Bitmap.Config.ARGB_8888].apply {
            setHasAlpha(true)
            setPixels(pixels, 0, w, 0, 0, w, h)
        }
    }

    /** Each pixel of [to] gets the mean of the 2r+1 pixels around it in [from] along rows or columns (edges repeat). */
    private fun boxPass(from: IntArray, to: IntArray, w: Int, h: Int, r: Int, rows: Boolean) {
        val lines = if (rows) h else w
        val length = if (rows) w else h
        val n = 2 * r + 1
        for (line in 0 until lines) {
            fun at(i: Int): Int {
                val c = i.coerceIn(0, length - 1)
                return if (rows) line * w + c else c * w + line
            }
            var a = 0
            var red = 0
            var green = 0
            var blue = 0
            fun add(p: Int, sign: Int) {
                a += sign * Color.alpha(p); red += sign * Color.red(p); green += sign * Color.green(p); blue += sign * Color.blue(p)
            }
            for (i in -r..r) add(from[at(i)], 1)
            for (i in 0 until length) {
                to[at(i)] = Color.argb(a / n, red / n, green / n, blue / n)
                add(from[at(i - r)], -1)
                add(from[at(i + r + 1)], 1)
            }
        }
    }
}
