// Stand-in for the video engine SDK's event logger, which can't be had here: messages and events go to the Android log.
package com.ss.ttvideoengine.log;

import android.util.Log;

public class VideoEventLogger {
    private static final VideoEventLogger INSTANCE = new VideoEventLogger();

    public static VideoEventLogger getInstance() {
        return INSTANCE;
    }

    public void logMessage(int level, String msg) {
        Log.println(level, "VideoEventLogger", msg);
    }

    public void logEvent(int event, int param) {
        Log.i("VideoEventLogger", "event " + event + ": " + param);
    }
}
