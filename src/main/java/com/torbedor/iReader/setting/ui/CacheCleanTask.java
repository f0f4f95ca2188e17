package com.torbedor.iReader.setting.ui;

import android.os.Handler;

import java.io.File;

/** Empties a cache folder (its files and sub-folders) on a thread of its own, then sends message 900 to the handler. */
public class CacheCleanTask extends Thread {

    public static final int MSG_CACHE_CLEANED = 900;

    private final Handler mHandler;
    private final String mDir;

    public CacheCleanTask(Handler handler, String dir) {
        mHandler = handler;
        mDir = dir;
    }

    @Override
    public void run() {
        File[] files = new File(mDir).listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file);
            }
        }
        mHandler.sendEmptyMessage(MSG_CACHE_CLEANED);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
