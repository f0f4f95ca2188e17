package com.torbedor.iReader.core.download;

import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.List;

/**
 * Downloads one file over HTTP on its own thread. A resumed download goes on from the bytes already on disk (HTTP
 * Range). With a temporary file the data goes to "path.tmp", which becomes the file once it is complete; the file is
 * then checked (checkFile). With the CDN switch on, a failing address that setURL mapped to another one (a CDN) is
 * tried once more at the address given to init. Subclasses hear the total size (onFileTotalSize), each received
 * block (onRecv), the failure (onError) and the end (onFinish) on the download's thread.
 */
public class Download {

    public static final int STATUS_NONE = -2;
    public static final int STATUS_ERROR = -1;
    public static final int STATUS_RUN = 1;
    public static final int STATUS_PAUSE = 2;
    public static final int STATUS_FINISH = 4;

    /** Hears that a download ended. */
    public interface DownloadListener {
        void onFinish();
    }

    public DOWNLOAD_INFO mDownloadInfo;
    protected List<DownloadListener> mDownloadListenerList;
    protected boolean mIsDownloadSyncBook;
    protected String mCloudTmpPath;

    private String mOriginURL;
    private boolean mResume;
    private boolean mTmpFile;
    private boolean mSwitchCdn;
    private String mFileType = "";
    private int mRecvBufSize = 8192;
    /** The token of the running fetch; a pause or cancel drops it, and that fetch stops. */
    private volatile Object mRun;

    public void init(String url, String path, int fileTotalSize, boolean startResume) {
        init(url, path, fileTotalSize, startResume, false);
    }

    public void init(String url, String path, int fileTotalSize, boolean startResume, boolean tmpFile) {
        mDownloadInfo = new DOWNLOAD_INFO();
        mDownloadInfo.filePathName = path;
        mDownloadInfo.fileTotalSize = fileTotalSize;
        mOriginURL = url;
        mResume = startResume;
        mTmpFile = tmpFile;
        setURL(url);
    }

    public void setURL(String url) {
        mDownloadInfo.mDownloadURL = url;
    }

    public void enableSwitchCdn(boolean enable) {
        mSwitchCdn = enable;
    }

    /** The kind of file (e.g. "cap"), named in the log when it fails. */
    public void setFileType(String type) {
        mFileType = type;
    }

    public void setRecvBufSize(int size) {
        mRecvBufSize = size;
    }

    /** Marks this as the download of a book the cloud sync asked for; the sync task is named by tmpPath. */
    public void setDownloadSyncBook(String tmpPath) {
        mIsDownloadSyncBook = true;
        mCloudTmpPath = tmpPath;
    }

    public synchronized void start() {
        if (mRun != null) {
            return;
        }
        final Object run = new Object();
        mRun = run;
        mDownloadInfo.downloadStatus = STATUS_RUN;
        new Thread(() -> run(run), "download").start();
    }

    /** Stops the download and keeps what it has; start() goes on from there. */
    public void pause() {
        mRun = null;
        mDownloadInfo.downloadStatus = STATUS_PAUSE;
    }

    /** Stops the download and drops what it has. */
    public void cancel() {
        mRun = null;
        new File(target()).delete();
        mDownloadInfo.downloadStatus = STATUS_NONE;
        mDownloadInfo.fileCurrSize = 0;
    }

    /** Whether the downloaded file is good; a subclass checks its content. */
    protected boolean checkFile(String fileName) {
        return true;
    }

    protected void onFileTotalSize() {
    }

    protected void onRecv() {
    }

    protected void onError() {
        mDownloadInfo.downloadStatus = STATUS_ERROR;
    }

    protected void onFinish() {
        mDownloadInfo.downloadStatus = STATUS_FINISH;
        if (mDownloadListenerList != null) {
            for (DownloadListener listener : mDownloadListenerList) {
                listener.onFinish();
            }
        }
    }

    private String target() {
        return mTmpFile ? mDownloadInfo.filePathName + ".tmp" : mDownloadInfo.filePathName;
    }

    private void run(Object run) {
        try {
            if (!fetch(run)) {
                return;
            }
        } catch (IOException e) {
            if (mRun != run) {
                return;
            }
            if (mSwitchCdn && !mOriginURL.equals(mDownloadInfo.mDownloadURL)) {
                LOG.E("Download", mFileType + " download failed at " + mDownloadInfo.mDownloadURL + ", trying " + mOriginURL);
                mDownloadInfo.mDownloadURL = mOriginURL;
                run(run);
            } else {
                LOG.E("Download", mFileType + " download failed at " + mDownloadInfo.mDownloadURL, e);
                mRun = null;
                onError();
            }
            return;
        }
        mRun = null;
        String path = mDownloadInfo.filePathName;
        if (mTmpFile) {
            File file = new File(path);
            file.delete();
            new File(target()).renameTo(file);
        }
        if (checkFile(path)) {
            onFinish();
        } else {
            new File(path).delete();
            onError();
        }
    }

    /** Fetches the rest of the file; false when stopped on the way. */
    private boolean fetch(Object run) throws IOException {
        File file = new File(target());
        file.getParentFile().mkdirs();
        long have = mResume && file.exists() ? file.length() : 0;
        HttpURLConnection connection = (HttpURLConnection) new java.net.URL(mDownloadInfo.mDownloadURL).openConnection();
        try {
            if (have > 0) {
                connection.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                have = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            mDownloadInfo.fileCurrSize = (int) have;
            mDownloadInfo.fileTotalSize = (int) (have + connection.getContentLengthLong());
            onFileTotalSize();
            try (InputStream in = connection.getInputStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(have);
                out.seek(have);
                byte[] buffer = new byte[mRecvBufSize];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (mRun != run) {
                        return false;
                    }
                    out.write(buffer, 0, n);
                    mDownloadInfo.fileCurrSize += n;
                    onRecv();
                }
            }
            return mRun == run;
        } finally {
            connection.disconnect();
        }
    }
}
