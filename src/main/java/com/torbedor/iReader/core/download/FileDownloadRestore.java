/*
 * Downloads a backup archive from a URL with extra parameters appended, then restores it into the
 * shared-preferences directory once the base download finishes. A successful restore deletes the
 * downloaded file, tells the optional listener, and sends app message 621. A download error or a
 * failed restore reports failure to the listener instead, tagged RESTORE.
 */
package com.torbedor.iReader.core.download;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.BackupRestoreHelper;
import com.torbedor.iReader.tools.FILE;

public class FileDownloadRestore extends Download {
    private String mPath;

    private DownloadRestoreListener mListener;

    @Override
    public void init(String url, String path, int fileTotalSize, boolean startResume) {
        url = "" + URL.appendURLParam(url);
        // The local path is kept because onFinish restores from the downloaded file at this path.
        mPath = path;
        super.init(url, path, fileTotalSize, startResume);
    }

    @Override
    protected void onError() {
        super.onError();

        if (mListener != null)
            mListener.onRestoreFailed(EventType.RESTORE);
    }

    @Override
    protected void onFinish() {
        super.onFinish();

        BackupRestoreHelper help = new BackupRestoreHelper();
        boolean effect = help.restore(mPath, PATH.getSharePrefsDir(), true);
        if (effect) {
            // The file is deleted only after a successful restore, so a failed restore leaves it
            // on disk.
            FILE.delete(mPath);
            if (mListener != null)
                mListener.onRestoreSucceeded(EventType.RESTORE);

            APP.sendEmptyMessage(621);
        } else
        {
            if (mListener != null)
                mListener.onRestoreFailed(EventType.RESTORE);
        }
    }

    public void setOnBackupRestoreEventListener(DownloadRestoreListener listener) {
        mListener = listener;
    }
}
