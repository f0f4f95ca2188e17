/*
 * Takes the result of one alog upload attempt and saves it as a JSON log line. It counts attempts
 * in a shared one-slot array, so the outer upload callback hears only of a success or of the
 * second attempt onward.
 */
package com.dorvadex.xianRead.alog;

import com.bytedance.apm.alog.IALogActiveUploadCallback;
import com.dorvadex.xianRead.model.AlogErrorReporter;
import com.dorvadex.xianRead.log.AlogReporter;
import com.dorvadex.xianRead.upload.AlogUploader;

import org.json.JSONObject;

public class AlogUploadCallback implements AlogUploader.ResultListener {
    /**
     * Single-element array shared with the code that starts uploads. Slot 0 counts the results
     * received, so the count carries over across retries.
     */
    public final int[] counter;
    public final IALogActiveUploadCallback callback;

    public AlogUploadCallback(int[] counter, IALogActiveUploadCallback callback) {
        this.counter = counter;
        this.callback = callback;
    }

    @Override // com.dorvadex.xianRead.upload.AlogUploader.ResultListener
    public void onResult(boolean success, int httpCode, Exception exception, JSONObject responseJson) {
        JSONObject jsonObject = AlogReporter.createResultJson(success, httpCode, exception, responseJson);
        AlogReporter.saveLog(jsonObject.toString());
        int[] iArr = this.counter;
        int i = iArr[0] + 1;
        iArr[0] = i;
        // 失败时最多重试到第二次才回调
        if (success || i >= 2) {
            IALogActiveUploadCallback iALogActiveUploadCallback = this.callback;
            if (iALogActiveUploadCallback != null) {
                iALogActiveUploadCallback.onCallback(success, jsonObject);
            }
            if (exception != null) {
                ((AlogErrorReporter.Reporter) null).monitor.reportException(exception, "apm_event_stats_alog_fail");
            }
        }
    }
}
