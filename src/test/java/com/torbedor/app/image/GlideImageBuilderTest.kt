/*
 * Tests GlideImageBuilder and the loadImage helpers under Robolectric. Each test loads the
 * half-red, half-blue testPicture into a 40x40 view. shown then runs the main looper until a
 * drawable appears and returns its bitmap, and the test checks pixels for corners, border, circle
 * crop, grayscale, blur, tint, override size and placeholder. Glide is torn down after each test.
 */
package com.torbedor.app.image

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.torbedor.app.image.api.ImageLoadListener
import com.torbedor.app.image.api.ImageSource
import com.torbedor.app.image.api.loadImage
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream

/** A 40x40 picture, red on the left half and blue on the right. */
fun testPicture(): Bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply {
    // Columns with x below 20 are red and the rest are blue, so (10,20) is red and column 19 sits
    // next to the blue edge.
    for (y in 0 until 40) for (x in 0 until 40) setPixel(x, y, if (x < 20) Color.RED else Color.BLUE)
}

/** Runs the main looper until [view] shows a drawable (Glide decodes on its own threads). */
fun <V : View> shown(view: V, drawable: (V) -> Drawable?): Bitmap {
    // Makes up to 300 tries 10 ms apart, about three seconds. Each try idles the main looper so
    // that Glide's main-thread callbacks run, and it fails with an AssertionError if nothing
    // appears.
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idle()
        // The drawable is cast to BitmapDrawable, so any other drawable type fails the cast at
        // this line.
        drawable(view)?.let { return (it as BitmapDrawable).bitmap }
        Thread.sleep(10)
    }
    throw AssertionError("nothing shown")
}

fun ImageView.picture() = shown(this) { it.drawable }

@RunWith(RobolectricTestRunner::class)
class GlideImageBuilderTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The view is laid out at 40x40 so Glide's target has a size.
     */
    private fun imageView() = ImageView(app).apply { layout(0, 0, 40, 40) }

    /**
     * Resets the Glide singleton so one test's engine and caches do not carry into the next.
     */
    @After
    fun tearDown() = Glide.tearDown()

    @Test
    fun builderShapesTheImageAndReportsTheLoad() {
        var source: ImageSource? = null
        val view = imageView()
        GlideImageBuilder().apply {
            setModel(testPicture())
            setCorners(10, 10, 10, 10)
            setBorder(2f, Color.GREEN)
            setListener(object : ImageLoadListener {
                override fun onLoadFailed(model: Any?, isFirstResource: Boolean, e: Exception?) {}
                override fun onLoadSuccess(model: Any?, image: Any, imageSource: ImageSource, isFirstResource: Boolean) {
                    source = imageSource
                }
            })
        }.into(view)
        val rounded = view.picture()
        // (0,0) is cut away by the 10 px corner. (20,0) sits on the top edge inside the 2 px green
        // border, and (10,20) is plain red.
        assertEquals(Color.TRANSPARENT, rounded.getPixel(0, 0))
        assertEquals(Color.GREEN, rounded.getPixel(20, 0))
        assertEquals(Color.RED, rounded.getPixel(10, 20))
        assertNotNull(source)

        val grey = imageView()
        GlideImageBuilder().apply {
            setModel(testPicture())
            // setSizeCapped here gives a circle, so the corner point (2,2) ends up transparent.
            setSizeCapped(true)
            setGrayscale(true)
        }.into(grey)
        val circle = grey.picture()
        assertEquals(Color.TRANSPARENT, circle.getPixel(2, 2))
        // Red in grayscale is about 0.299 × 255 ≈ 76 on each channel, giving rgb(76,76,76).
        assertEquals(Color.rgb(76, 76, 76), circle.getPixel(10, 20))

        val background = FrameLayout(app).apply { layout(0, 0, 40, 40) }
        GlideImageBuilder().apply {
            setModel(testPicture())
            setBlurRadius(4f)
        }.into(background)
        // The blur goes into the FrameLayout's background rather than into an image drawable.
        val blurred = shown(background) { it.background }
        // x=2 lies far from the colour boundary and stays pure red; x=19 picks up blue from the
        // blur.
        assertEquals(Color.RED, blurred.getPixel(2, 20))
        assertNotEquals(Color.RED, blurred.getPixel(19, 20))
    }

    @Test
    fun bitmapCanBeAskedForOnTheMainThread() = runBlocking {
        val builder = GlideImageBuilder().apply {
            setContext(app)
            setModel(testPicture())
            setTintColor(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_ATOP)
        }
        // Checks that the test really runs on the main looper, so getBitmap is shown to work when
        // called from there.
        assertSame(Looper.getMainLooper(), Looper.myLooper())
        // A white tint with SRC_ATOP turns every opaque pixel white.
        assertEquals(Color.WHITE, builder.getBitmap()!!.getPixel(5, 5))
    }

    @Test
    fun sizeAndPlaceholderSetOnTheBuilderReachTheRequest() {
        val view = imageView()
        val placeholder = ColorDrawable(Color.GREEN)
        val png = ByteArrayOutputStream().also { testPicture().compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        loadImage(view, png) {
            setOverrideSize(16, 16)
            setPlaceholder(placeholder)
        }
        // The placeholder is set on the view at once, before the decode finishes.
        assertSame(placeholder, view.drawable)
        // The as? cast turns the ColorDrawable placeholder into null, so polling goes on until the
        // decoded bitmap arrives; the override makes it 16 px wide.
        assertEquals(16, shown(view) { it.drawable as? BitmapDrawable }.width)
    }

    @Test
    fun loadImageFetchesWithItsConfigBlock() {
        val view = imageView()
        loadImage(view, testPicture()) { setSizeCapped(true) }
        // The config block applies the size cap, which crops the corner; the plain extension call
        // below has no crop, so the same pixel is red.
        assertEquals(Color.TRANSPARENT, view.picture().getPixel(1, 1))
        view.loadImage(testPicture())
        assertEquals(Color.RED, view.picture().getPixel(1, 1))
    }
}
