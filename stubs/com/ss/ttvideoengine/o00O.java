// Stand-in for the video engine SDK's obfuscated engine class (com.ss.ttvideoengine.o00O), which can't be had here.
// Preload tasks run one at a time on a worker thread; with no media cache to fill, a task with a URL reports
// preloaded (2) and one without reports failed (3).
package com.ss.ttvideoengine;

import android.text.TextUtils;

import com.ss.ttvideoengine.model.IVideoModel;
import com.ss.ttvideoengine.model.VideoInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class o00O {
    private static final ExecutorService PRELOADER = Executors.newSingleThreadExecutor();

    /** The stream of the model to play at that resolution, falling back to any other. */
    public static VideoInfo o00OOOo(IVideoModel model, Resolution resolution) {
        return model == null ? null : model.getVideoInfoForResolution(resolution, true);
    }

    public static void oo0o0O0(final o0O0ooO task) {
        PRELOADER.execute(new Runnable() {
            @Override
            public void run() {
                if (task.callback != null) {
                    task.callback.preloadItemInfo(new o00(TextUtils.isEmpty(task.source.url()) ? 3 : 2, null));
                }
            }
        });
    }
}
