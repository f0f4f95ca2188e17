/*
 * Under Robolectric, where the native blur library is absent, checks that both blur calls return
 * null and leave the input bitmap's pixels as they were.
 */
package com.torbedor.widge.blur.filter

import android.graphics.Bitmap
import android.graphics.Color
import com.torbedor.iReader.widget.BlurFlags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativeBlurFilterTest {
    @Test
    fun withoutItsLibraryEachBlurGivesNullAndLeavesTheBitmap() {
        val picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        assertNull(NativeBlurFilter.fastBlur(picture, 4))
        // After fastBlur returns null, this flag must be true before the stack blur is tried.
        assertTrue(BlurFlags.isForceSyriaNougat)
        assertNull(NativeBlurFilter.stackBlur(picture, 4))
        assertEquals(Color.RED, picture.getPixel(3, 3))
    }
}
