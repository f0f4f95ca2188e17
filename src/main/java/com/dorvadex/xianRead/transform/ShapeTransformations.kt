package com.dorvadex.xianRead.transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

/** Signed distance from the pixel centre (x, y) to the edge of a w x h rectangle with corner radius r: < 0 inside. */
internal fun roundRectDistance(x: Int, y: Int, w: Int, h: Int, r: Float): Float {
    val qx = abs(x + 0.5f - w / 2f) - (w / 2f - r)
    val qy = abs(y + 0.5f - h / 2f) - (h / 2f - r)
    return hypot(max(qx, 0f), max(qy, 0f)) + min(max(qx, qy), 0f) - r
}

/** Crops the middle square of the image to a circle; outside it is transparent. */
class CircleCropTransformation : PixelTransform() {
    override fun resultWidth(width: Int, height: Int) = min(width, height)
    override fun resultHeight(width: Int, height: Int) = min(width, height)

    override fun map(pixels: IntArray, width: Int, height: Int): IntArray {
        val d = min(width, height)
        val left = (width - d) / 2
        val top = (height - d) / 2
        return IntArray(d * d) { i ->
            val x = i % d
            val y = i / d
            if (roundRectDistance(x, y, d, d, d / 2f) <= 0) pixels[(top + y) * width + left + x] else Color.TRANSPARENT
        }
    }
}

/** Rounds each corner with its own radius in px; outside the rounding is transparent. */
class RoundedCornersTransformation(
    private val topLeft: Float,
    private val topRight: Float,
    private val bottomRight: Float,
    private val bottomLeft: Float,
) : PixelTransform() {
    override fun key() = "${javaClass.name}($topLeft,$topRight,$bottomRight,$bottomLeft)"

    override fun map(pixels: IntArray, width: Int, height: Int): IntArray {
        for (y in 0 until height) for (x in 0 until width) {
            val r = if (y < height / 2) (if (x < width / 2) topLeft else topRight) else (if (x < width / 2) bottomLeft else bottomRight)
            if (r > 0 && roundRectDistance(x, y, width, height, min(r, min(width, height) / 2f)) > 0) {
                pixels[y * width + x] = Color.TRANSPARENT
            }
        }
        return pixels
    }
}

/** Paints a [borderWidth] px ring of [color] along the edge of the image's middle circle. */
class CircleBorderTransformation(private val borderWidth: Float, private val color: Int) : PixelTransform() {
    override fun key() = "${javaClass.name}($borderWidth,$color)"

    override fun map(pixels: IntArray, width: Int, height: Int): IntArray {
        val d = min(width, height)
        val left = (width - d) / 2
        val top = (height - d) / 2
        for (y in 0 until d) for (x in 0 until d) {
            val distance = roundRectDistance(x, y, d, d, d / 2f)
            if (distance <= 0 && distance > -borderWidth) pixels[(top + y) * width + left + x] = color
        }
        return pixels
    }
}

/** Paints a [borderWidth] px border of [color] along the edge of the image, rounded with [radius] px corners. */
class RoundedBorderTransformation(private val radius: Float, private val borderWidth: Float, private val color: Int) : PixelTransform() {
    override fun key() = "${javaClass.name}($radius,$borderWidth,$color)"

    override fun map(pixels: IntArray, width: Int, height: Int): IntArray {
        val r = min(radius, min(width, height) / 2f)
        for (y in 0 until height) for (x in 0 until width) {
            val distance = roundRectDistance(x, y, width, height, r)
            if (distance <= 0 && distance > -borderWidth) pixels[y * width + x] = color
        }
        return pixels
    }
}

/** Grey tones by luminance; alpha is kept. */
class GrayscaleTransformation : PixelTransform() {
    override fun map(pixels: IntArray, width: Int, height: Int): IntArray {
        for (i in pixels.indices) {
            val p = pixels[i]
            val l = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000
            pixels[i] = Color.argb(Color.alpha(p), l, l, l)
        }
        return pixels
    }
}

/**
 * Lays [color] over the image with [mode]. With SRC_ATOP it shows where the image is drawn (its alpha decides how much
 * shows through) and alpha is kept.
 */
class ColorTintTransformation(private val color: Int, private val mode: PorterDuff.Mode = PorterDuff.Mode.SRC_ATOP) : PixelTransform() {
    override fun key() = "${javaClass.name}($color,$mode)"

    override fun transform(context: Context, pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        if (mode == PorterDuff.Mode.SRC_ATOP) return super.transform(context, pool, toTransform, outWidth, outHeight)
        return pool[toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888].apply {
            eraseColor(0)
            Canvas(this).apply {
                drawBitmap(toTransform, 0f, 0f, null)
                drawColor(color, mode)
            }
        }
    }

    override fun map(pixels: IntArray, width: Int, height: Int): IntArray {
        val a = Color.alpha(color)
        fun mix(tint: Int, value: Int) = (tint * a + value * (255 - a)) / 255
        for (i in pixels.indices) {
            val p = pixels[i]
            pixels[i] = Color.argb(Color.alpha(p), mix(Color.red(color), Color.red(p)), mix(Color.green(color), Color.green(p)), mix(Color.blue(color), Color.blue(p)))
        }
        return pixels
    }
}
