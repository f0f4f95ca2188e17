package com.torbedor.iReader.fileDownload;

import com.torbedor.iReader.app.FontNameParser;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.util.ArrayList;

/** The downloaded files of each type (1: fonts, in the font folder), each shown under its file name. */
public class FileDownloadManager {

    public static final int TYPE_FONT = 1;

    private static final FileDownloadManager INSTANCE = new FileDownloadManager();

    public static FileDownloadManager getInstance() {
        return INSTANCE;
    }

    /** The downloaded files of the type; null for a type that keeps none. */
    public ArrayList<FileDownloadInfor> getFilePropertys(int type) {
        if (type != TYPE_FONT) {
            return null;
        }
        ArrayList<FileDownloadInfor> infos = new ArrayList<>();
        File[] files = new File(PATH.getFontDir()).listFiles(File::isFile);
        if (files != null) {
            for (File file : files) {
                FileDownloadInfor info = new FileDownloadInfor();
                info.mShowName = FILE.getNameNoPostfix(file.getPath());
                info.mDownload_INFO = new DOWNLOAD_INFO();
                info.mDownload_INFO.filePathName = file.getPath();
                info.mDownload_INFO.fileTotalSize = (int) file.length();
                info.mDownload_INFO.fileCurrSize = (int) file.length();
                info.mDownload_INFO.downloadStatus = Download.STATUS_FINISH;
                infos.add(info);
            }
        }
        return infos;
    }

    /** The downloaded font the reader uses now (its family is the read settings' font), or null. */
    public FileDownloadInfor getCurrentFontInfo(int type) {
        ArrayList<FileDownloadInfor> infos = getFilePropertys(type);
        String family = ConfigMgr.getInstance().getReadConfig().mFontFamily;
        if (infos != null) {
            for (FileDownloadInfor info : infos) {
                if (family != null && family.equals(FontNameParser.getInstance().parseFontName(info.mDownload_INFO.filePathName))) {
                    return info;
                }
            }
        }
        return null;
    }
}
