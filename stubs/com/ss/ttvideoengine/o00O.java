// Stand-in for the video engine SDK's obfuscated engine class (com.ss.ttvideoengine.o00O), which can't be had here.
// Preload tasks run one at a time on a worker thread; with no media cache to fill, a task with a URL reports
// preloaded (2) and one without reports failed (3). An engine instance renders a source's first frame off screen: with
// no decoder here, a URL source renders and one without a URL fails, told on the main thread.
package com.ss.ttvideoengine;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ss.ttvideoengine.model.IVideoModel;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.source.OooO00o;
import com.ss.ttvideoengine.source.Source;
import com.ss.ttvideoengine.utils.OooOOO0;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class o00O {
    private static final ExecutorService PRELOADER = Executors.newSingleThreadExecutor();
    private static final long PRELOAD_MS = 20;

    /** The stream of the model to play at that resolution, falling back to any other. */
    public static VideoInfo o00OOOo(IVideoModel model, Resolution resolution) {
        return model == null ? null : model.getVideoInfoForResolution(resolution, true);
    }

    public static void oo0o0O0(final o0O0ooO task) {
        PRELOADER.execute(new Runnable() {
            @Override
            public void run() {
                // a preload takes a moment, as the download of the first bytes does
                try {
                    Thread.sleep(PRELOAD_MS);
                } catch (InterruptedException e) {
                    return;
                }
                if (task.callback != null) {
                    task.callback.preloadItemInfo(new o00(TextUtils.isEmpty(task.source.url()) ? 3 : 2, null));
                }
            }
        });
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Source source;
    private volatile VideoEngineCallback callback;
    private volatile boolean released;

    public void setStrategySource(Source source) {
        this.source = source;
    }

    /** Engine options change nothing here. */
    public void setIntOption(int key, int value) {
    }

    public void setVideoEngineCallback(VideoEngineCallback callback) {
        this.callback = callback;
    }

    public void prepare() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                VideoEngineCallback cb = callback;
                if (released || cb == null) {
                    return;
                }
                if (source instanceof OooO00o && !TextUtils.isEmpty(((OooO00o) source).url())) {
                    cb.onRenderStart(o00O.this);
                } else {
                    cb.onError(new OooOOO0(-1, "no playable url"));
                }
            }
        });
    }

    public void release() {
        released = true;
        callback = null;
    }

    public void releaseAsync() {
        release();
    }
}
