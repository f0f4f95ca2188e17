/*
 * Turns an upload status code into one centred, coloured mark, starting from the waiting code so a
 * new view already shows the grey mark.
 */
package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.torbedor.iReader.local.fileindex.UploadItem;

/** A transfer's state as a mark: "✓" green when done, "✗" red when failed, "…" grey otherwise. */
public class UploadStatusView extends TextView {

    public UploadStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setStatus(UploadItem.STATUS_WAITING);
    }

    /**
     * Only the success and failure codes get their own marks; waiting and any other code fall
     * through to the grey ellipsis.
     */
    public void setStatus(int status) {
        if (status == UploadItem.STATUS_SUCCESS) {
            setText("✓");
            setTextColor(0xff2e9e4f);
        } else if (status == UploadItem.STATUS_FAILED) {
            setText("✗");
            setTextColor(0xffe8554d);
        } else {
            setText("…");
            setTextColor(0xff888888);
        }
    }
}
