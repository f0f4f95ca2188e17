package com.torbedor.iReader.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.torbedor.iReader.cache.base.ErrorVolley;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's bitmap cache for covers and icons. Bitmaps stay in a memory cache under their cache key.
 * For a URL the cache key is also the path of the image file on disk: a file already there is read,
 * else the URL is downloaded into it first.
 */
public class VolleyLoader {

    private static final VolleyLoader sInstance = new VolleyLoader();

    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static VolleyLoader getInstance() {
        return sInstance;
    }

    public Bitmap getCachedBitmap(String cacheKey) {
        return cacheKey == null ? null : mCache.get(cacheKey);
    }

    /** A bitmap of the app's resources, decoded once. */
    public Bitmap get(Context context, int resId) {
        String key = "res:" + resId;
        Bitmap bitmap = mCache.get(key);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            if (bitmap != null) {
                mCache.put(key, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * Loads the image of url stored at cacheKey. A bitmap in memory is answered at once; otherwise the
     * file or download is read on a worker thread and the answer is posted to the main thread.
     */
    public void get(final String url, final String cacheKey, final ImageListener listener) {
        Bitmap cached = getCachedBitmap(cacheKey);
        if (cached != null) {
            listener.onResponse(new ImageContainer(cached, cacheKey), true);
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = load(url, new File(cacheKey));
                    mCache.put(cacheKey, bitmap);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(new ImageContainer(bitmap, cacheKey), false);
                        }
                    });
                } catch (final IOException e) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onErrorResponse(new ErrorVolley(cacheKey, e));
                        }
                    });
                }
            }
        });
    }

    private static Bitmap load(String url, File file) throws IOException {
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            // downloaded beside the file and renamed when complete, so a broken download leaves no file
            File part = new File(file.getPath() + ".tmp");
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            if (!part.renameTo(file)) {
                part.delete();
                throw new IOException("cannot write " + file);
            }
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            file.delete();
            throw new IOException("not an image: " + url);
        }
        return bitmap;
    }
}
