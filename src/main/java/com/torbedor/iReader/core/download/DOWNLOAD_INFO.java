package com.torbedor.iReader.core.download;

import java.io.Serializable;

/**
 * The state of one download: where it goes, where it comes from, its status (Download.STATUS_*) and its sizes in
 * bytes.
 */
public class DOWNLOAD_INFO implements Serializable {
    public String filePathName;
    public String mDownloadURL;
    public int downloadStatus = Download.STATUS_NONE;
    public int fileTotalSize;
    public int fileCurrSize;
}
