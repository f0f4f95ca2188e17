package com.torbedor.iReader.fileDownload;

import com.torbedor.iReader.core.download.DOWNLOAD_INFO;

/** A downloadable file (e.g. a font): the name it is shown with and its download. */
public class FileDownloadInfor {
    public String mShowName;
    public DOWNLOAD_INFO mDownload_INFO;
}
