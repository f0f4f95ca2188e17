package com.torbedor.iReader.networkDiagnose.task;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.tools.LOG;

/**
 * A background job in three steps: onPreExecuteSafely on the calling thread, doInBackgroundSafely on a thread of its
 * own, onPostExecuteSafely on the main thread with the result, or with the exception of either earlier step (then the
 * result is null). An exception of the last step is only logged.
 */
public abstract class SimpleSafeTask<T> {

    protected void onPreExecuteSafely() throws Exception {
    }

    protected abstract T doInBackgroundSafely() throws Exception;

    protected void onPostExecuteSafely(T result, Exception e) throws Exception {
    }

    public void execute() {
        try {
            onPreExecuteSafely();
        } catch (Exception e) {
            post(null, e);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                T result = null;
                Exception error = null;
                try {
                    result = doInBackgroundSafely();
                } catch (Exception e) {
                    error = e;
                }
                post(result, error);
            }
        }, "SimpleSafeTask").start();
    }

    private void post(final T result, final Exception error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    onPostExecuteSafely(result, error);
                } catch (Exception e) {
                    LOG.e("SimpleSafeTask", e);
                }
            }
        });
    }
}
