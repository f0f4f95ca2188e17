/*
 * Serves one PNG cover from a JDK HttpServer on a free local port and loads it through
 * VolleyLoader.getInstance().get, with a cache key that is a file path in a temporary folder.
 * CoverListener records whether and how the loader answered. await idles Robolectric's main looper
 * while it polls, so callbacks posted there can run. The first test expects the cover to be shown,
 * written to the key file, kept in memory and served again immediately without a second request.
 * The second expects a missing cover to fail with its key and leave neither a file nor an image.
 */
package com.torbedor.iReader.cache;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.cache.base.ErrorVolley;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VolleyLoaderTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private HttpServer server;
    private final AtomicInteger downloads = new AtomicInteger();
    private String base;

    @Before
    public void serveACover() throws Exception {
        // A 12 by 16 bitmap, so the shown image can be identified by its size.
        Bitmap cover = Bitmap.createBitmap(12, 16, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        cover.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] bytes = png.toByteArray();
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/cover/1", exchange -> {
            // Counts requests so the test can prove that the second get never reached the server.
            downloads.incrementAndGet();
            // The length passed is the exact body size, sent as the Content-Length.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Like AdapterReserveBook: the answer goes into the cover view if the key is still the one bound. */
    private static class CoverListener implements ImageListener {
        /**
         * answered and immediate record the latest answer; error holds the failure, if there was
         * one.
         */
        final ImageView view;
        final String key;
        boolean answered, immediate;
        ErrorVolley error;

        CoverListener(ImageView view, String key) {
            this.view = view;
            this.key = key;
        }

        @Override
        public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
            answered = true;
            immediate = isImmediate;
            // The bitmap goes into the view only when the answer's key matches the key this
            // listener was bound with.
            if (imageContainer.mCacheKey.equals(key)) {
                view.setImageBitmap(imageContainer.mBitmap);
            }
        }

        @Override
        public void onErrorResponse(ErrorVolley volleyError) {
            answered = true;
            error = volleyError;
        }
    }

    /**
     * Up to 500 rounds of 10 ms, about five seconds, idling the main looper each round; fails if
     * no answer came.
     */
    private static void await(CoverListener listener) throws InterruptedException {
        for (int i = 0; i < 500 && !listener.answered; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", listener.answered);
    }

    @Test
    public void coverIsDownloadedIntoTheKeyFileAndShownThenServedFromMemory() throws Exception {
        ImageView cover = new ImageView(Robolectric.buildActivity(Activity.class).setup().get());
        String key = new File(dir.getRoot(), "covers/1.jpg").getPath();
        CoverListener first = new CoverListener(cover, key);
        VolleyLoader.getInstance().get(base + "/cover/1", key, first);
        await(first);

        assertFalse(first.immediate);
        Bitmap shown = ((BitmapDrawable) cover.getDrawable()).getBitmap();
        assertEquals(12, shown.getWidth());
        assertEquals(16, shown.getHeight());
        assertTrue(new File(key).isFile());
        // The bitmap in the view is the very object getCachedBitmap returns for the key.
        assertSame(shown, VolleyLoader.getInstance().getCachedBitmap(key));

        CoverListener again = new CoverListener(cover, key);
        VolleyLoader.getInstance().get(base + "/cover/1", key, again);
        // No await here: the second get must answer within the call, flagged immediate, and
        // downloads stays at 1.
        assertTrue(again.answered && again.immediate);
        assertEquals(1, downloads.get());
    }

    @Test
    public void aMissingCoverIsAnErrorForItsKeyAndLeavesNoFile() throws Exception {
        ImageView cover = new ImageView(Robolectric.buildActivity(Activity.class).setup().get());
        String key = new File(dir.getRoot(), "covers/2.jpg").getPath();
        CoverListener listener = new CoverListener(cover, key);
        // No context is registered for /cover/2, so the JDK server answers it with 404.
        VolleyLoader.getInstance().get(base + "/cover/2", key, listener);
        await(listener);

        assertNotNull(listener.error);
        assertEquals(key, listener.error.mCacheKey);
        assertFalse(new File(key).exists());
        assertEquals(null, cover.getDrawable());
    }
}
