// Stand-in for the video engine SDK's TaskExecutor, which can't be had here: runs tasks on a background thread.
package com.ss.ttvideoengine.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
