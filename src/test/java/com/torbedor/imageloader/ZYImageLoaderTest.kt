/*
 * Tests the image loader on 40x40 ImageViews, reading pixels back through picture(), and checks
 * its log line, its error report and its file save callback. until pumps the main looper between
 * short sleeps so results from background threads get delivered. tearDown restores the default
 * request config and tears down Glide, so settings and caches from one test do not reach the next.
 */
package com.torbedor.imageloader

import android.graphics.Color
import android.os.Looper
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.torbedor.app.image.picture
import com.torbedor.app.image.testPicture
import com.torbedor.imageloader.config.RequestOptionsConfig
import com.torbedor.imageloader.strategy.FileDownloadCallback
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class ZYImageLoaderTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Laying the view out at 40x40 before the block runs gives the load a target size; the block
     * starts the load and picture() is read afterwards.
     */
    private fun load(block: (ImageView) -> Unit) = ImageView(app).apply { layout(0, 0, 40, 40) }.also(block).picture()

    /**
     * Makes up to 500 tries, each idling the main looper and then sleeping 10ms, so it waits about
     * five seconds before failing with the given message.
     */
    private fun until(what: String, done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError(what)
    }

    @After
    fun tearDown() {
        RequestOptionsConfig.updateDefaultConfig(RequestOptionsConfig.RequestConfig())
        Glide.tearDown()
    }

    @Test
    fun eachLoadGivesTheShapeItsNameSays() {
        assertEquals(Color.RED, load { ZYImageLoader.loadPlainImage(it, testPicture()) }.getPixel(19, 20))
        // Pixel (19,20) is red in a plain load, and a blurred load must change it.
        assertNotEquals(Color.RED, load { ZYImageLoader.loadBlurImage(it, testPicture(), 5) }.getPixel(19, 20))

        val circle = load { ZYImageLoader.loadCircleImageDefault(it, testPicture()) }
        assertEquals(Color.TRANSPARENT, circle.getPixel(1, 1))
        assertEquals(Color.RED, circle.getPixel(10, 20))

        // The rounded load must clear (0,0) yet keep blue at (39,0). The 3px border must be green
        // at the edge and leave (5,20) showing the picture.
        val corner = load { ZYImageLoader.loadRoundedBorderImageWithRadius(it, testPicture(), 12) }
        assertEquals(Color.TRANSPARENT, corner.getPixel(0, 0))
        assertEquals(Color.BLUE, corner.getPixel(39, 0))

        val border = load { ZYImageLoader.loadBorderImage(it, testPicture(), 0, 0, Color.GREEN, 3) }
        assertEquals(Color.GREEN, border.getPixel(0, 0))
        assertEquals(Color.RED, border.getPixel(5, 20))

        val mask = load { ZYImageLoader.loadColorBorderImage(it, testPicture(), Color.BLACK) }
        assertEquals(Color.BLACK, mask.getPixel(5, 20))
    }

    @Test
    fun defaultConfigAppliesToLaterLoadsAndIsLogged() {
        RequestOptionsConfig.updateDefaultConfig(RequestOptionsConfig.RequestConfig(roundRadius = 10))
        // The config change is expected as the latest LogHub line, ending with the new radius.
        assertTrue(ShadowLog.getLogsForTag("LogHub").last().msg.endsWith("Config(roundRadius=10)"))
        val round = load { ZYImageLoader.loadRoundImageDefault(it, testPicture()) }
        assertEquals(Color.TRANSPARENT, round.getPixel(0, 39))
        assertEquals(Color.BLUE, round.getPixel(30, 20))
    }

    @Test
    fun firstFailedHttpLoadIsReportedWithItsKind() {
        // Binding port 0 picks a free port and use closes it at once, so the request meets a
        // closed port.
        val closedPort = ServerSocket(0).use { it.localPort }
        ZYImageLoader.preloadUrlImage(app, "http://localhost:$closedPort/covers/7.webp", null)
        until("no report") { ShadowLog.getLogsForTag("ErrorReporter").isNotEmpty() }
        // single() fails unless exactly one report was logged. Its text must begin with type webp,
        // matching the url's extension, and must name the failure kind.
        val report = ShadowLog.getLogsForTag("ErrorReporter").single().msg
        assertTrue(report, report.startsWith("pic_request_fail_p_ type= webp") && "exceptionType = 网络" in report)
    }

    @Test
    fun fileImageIsSavedWhereAsked() {
        // Three bytes that are not a real PNG make the check a byte-for-byte comparison of the
        // saved file.
        val source = File(app.cacheDir, "in.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        var saved: File? = null
        ZYImageLoader.loadFileImage(app, source, app.filesDir.path, "cover.png", false, object : FileDownloadCallback {
            override fun onSuccess(file: File) { saved = file }
            override fun onFail(msg: String) = throw AssertionError(msg)
        })
        until("not saved") { saved != null }
        assertArrayEquals(byteArrayOf(1, 2, 3), File(app.filesDir, "cover.png").readBytes())
    }
}
