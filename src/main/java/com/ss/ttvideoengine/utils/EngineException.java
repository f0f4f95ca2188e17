/*
 * Checked exception that carries a DownloadError, using its toString as the message and keeping
 * the error itself for getError, with or without a cause.
 */
package com.ss.ttvideoengine.utils;

import androidx.annotation.NonNull;

public class EngineException extends Exception {
    private final DownloadError mError;

    public EngineException(@NonNull DownloadError error) {
        super(error.toString());
        mError = error;
    }

    public EngineException(@NonNull DownloadError error, Throwable throwable) {
        super(error.toString(), throwable);
        mError = error;
    }

    public DownloadError getError() {
        return mError;
    }
}
