package com.torbedor.iReader.fileDownload;

import com.torbedor.iReader.app.PATH;

/** Where downloaded files are kept. */
public class FileDownloadConfig {

    /** The file an icon downloaded from url is kept in, named by the url's hash. */
    public static String getDownloadFullIconPathHashCode(String url) {
        return PATH.getCacheDir() + "icon_" + Integer.toHexString(String.valueOf(url).hashCode());
    }
}
