/*
 * Default bitmap helpers for transforms built on Glide's BitmapPool: paint factories, dp-to-px
 * conversion, config choice and a center-crop matrix. getAlphaSafeBitmap uses getSafeConfig to
 * give a bitmap an alpha-capable config, copying it into a pooled bitmap only when needed.
 * getShaderPaint goes through createBitmapShader and getCenterCropMatrix so a clamped shader
 * covers a given area. A caller that gets back a copy owns it and returns it to the pool, as
 * RoundedCornersTransform does. releaseCanvas is called after drawing.
 */
package com.dorvadex.xianRead.transform

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.os.Build

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool

import kotlin.math.max

/**
 * 用于提供基础bitmap操作
 */
interface BitmapTransformHelper {

    fun releaseCanvas(canvas: Canvas) {
        // Detaching the bitmap means the canvas no longer refers to the output once drawing is
        // done.
        canvas.setBitmap(null)
    }

    fun dpToPx(dp: Float): Int {
        // Adding 0.5 rounds positive values to the nearest pixel, e.g. 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }

    fun getDefaultPaint(color: Int? = null): Paint {
        return Paint().apply {
            this.isAntiAlias = true
            this.isDither = true
            // A null color keeps the Paint's default color.
            if (color != null) {
                this.color = color
            }
        }
    }

    fun getShaderPaint(
        width: Int,
        height: Int,
        alphaSafeBitmap: Bitmap
    ): Paint {
        return Paint().apply {
            this.isAntiAlias = true
            this.isDither = true

            // CLAMP shader scaled and offset by getCenterCropMatrix, so the bitmap is placed relative to a
            // width x height area.
            this.shader = createBitmapShader(width, height, alphaSafeBitmap)
        }
    }

    fun getBitmapShaderPaint(alphaSafeBitmap: Bitmap): Paint {
        return Paint().apply {
            isAntiAlias = true
            isDither = true
            this.shader = BitmapShader(
                alphaSafeBitmap,
                Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP
            )
        }
    }

    fun getStrokePaint(strokeWidth: Float, strokeColor: Int): Paint {
        return Paint().apply {
            isAntiAlias = true
            isDither = true
            this.strokeWidth = strokeWidth
            this.color = strokeColor
            this.style = Paint.Style.STROKE
        }
    }


    fun getSafeConfig(bitmap: Bitmap): Bitmap.Config {
        // RGBA_F16 exists only from API 26, and it is the only config kept; every other config
        // maps to ARGB_8888.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Bitmap.Config.RGBA_F16 == bitmap.config) {
            Bitmap.Config.RGBA_F16
        } else Bitmap.Config.ARGB_8888
    }


    fun getAlphaSafeBitmap(
        pool: BitmapPool,
        maybeAlphaSafe: Bitmap
    ): Bitmap {
        val safeConfig = getSafeConfig(maybeAlphaSafe)
        // If the config is already safe, the same instance is returned. Callers compare references
        // to tell whether a pooled copy was made.
        if (safeConfig == maybeAlphaSafe.config) {
            return maybeAlphaSafe
        }
        val argbBitmap = pool[maybeAlphaSafe.width, maybeAlphaSafe.height, safeConfig]
        // The copy has the source's size, so drawing at the origin with no paint copies the pixels
        // one to one.
        Canvas(argbBitmap).drawBitmap(maybeAlphaSafe, 0f, 0f, null)
        return argbBitmap
    }

    fun getCenterCropMatrix(
        viewWidth: Int, viewHeight: Int, imageWidth: Int, imageHeight: Int
    ): Matrix {
        val scale: Float
        val dx: Float
        val dy: Float
        val matrix = Matrix()
        val widthScale = viewWidth / imageWidth.toFloat()
        val heightScale = viewHeight / imageHeight.toFloat()
        // Taking the larger factor makes the image cover the whole view. For a 100x100 view and a
        // 200x400 image, the scale is max(0.5, 0.25) = 0.5, giving 100x200, dx = 0 and dy = -50,
        // which crops 50px top and bottom.
        scale = max(widthScale, heightScale)
        dx = (viewWidth - imageWidth * scale) / 2
        dy = (viewHeight - imageHeight * scale) / 2
        matrix.setScale(scale, scale)
        // The translation is applied after the scale, so dx and dy are in scaled view pixels.
        matrix.postTranslate(dx, dy)
        return matrix
    }

    private fun createBitmapShader(
        width: Int,
        height: Int,
        alphaSafeBitmap: Bitmap
    ): BitmapShader {
        return BitmapShader(
            alphaSafeBitmap,
            Shader.TileMode.CLAMP,
            Shader.TileMode.CLAMP
        ).apply {
            this.setLocalMatrix(
                getCenterCropMatrix(
                    viewWidth = width,
                    viewHeight = height,
                    imageWidth = alphaSafeBitmap.width,
                    imageHeight = alphaSafeBitmap.height
                )
            )
        }
    }

}
