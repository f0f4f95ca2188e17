package com.torbedor.iReader.crashcollect;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Collects crashes: the uncaught ones (then handed on to the previous handler, which ends the
 * process) and the ones the app reports itself and carries on. With collecting on, each is written
 * to a file in the app's "crash" folder.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private File mCrashDir;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /** Installs the handler once; collect decides whether crashes are written to files. */
    public synchronized void init(Context context, boolean collect) {
        mCrashDir = collect ? new File(context.getApplicationContext().getFilesDir(), "crash") : null;
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /** Reports a caught fault under a tag; the caller goes on. */
    public static void throwCustomCrash(String tag, Throwable e) {
        Log.e(TAG, tag, e);
        INSTANCE.save(tag, e);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Log.e(TAG, "uncaught in " + thread.getName(), e);
        save("UNCAUGHT", e);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, e);
        }
    }

    private synchronized void save(String tag, Throwable e) {
        if (mCrashDir == null || (!mCrashDir.isDirectory() && !mCrashDir.mkdirs())) {
            return;
        }
        File file = new File(mCrashDir, tag + "_" + System.currentTimeMillis() + ".txt");
        try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
            e.printStackTrace(out);
        } catch (IOException io) {
            Log.e(TAG, "can't write " + file, io);
        }
    }
}
