package com.torbedor.iReader.networkDiagnose.task;

import android.os.SystemClock;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;

/**
 * One network check, run by an OrderedTaskExecutor on its thread: the listener hears the result, or the failure with
 * the time spent; a cancelled check tells nothing.
 */
public abstract class DiagnoseTask<T> {

    public interface TaskListener<T> {
        void onFailed(DiagnoseException e);

        void onSuccess(T result);
    }

    private final TaskListener<T> mListener;
    private volatile boolean mCancelled;
    private volatile boolean mSucceed;

    protected DiagnoseTask(TaskListener<T> listener) {
        mListener = listener;
    }

    /** Does the check; start is the clock (elapsedRealtime) it began at, for the time in the result. */
    protected abstract T diagnose(long start) throws Exception;

    void run() {
        long start = SystemClock.elapsedRealtime();
        T result;
        try {
            result = diagnose(start);
        } catch (Exception e) {
            if (!mCancelled) {
                mListener.onFailed(new DiagnoseException(SystemClock.elapsedRealtime() - start, e));
            }
            return;
        }
        mSucceed = true;
        if (!mCancelled) {
            mListener.onSuccess(result);
        }
    }

    public void cancel() {
        mCancelled = true;
    }

    /** True once the check has passed. */
    public boolean isSucceed() {
        return mSucceed;
    }
}
