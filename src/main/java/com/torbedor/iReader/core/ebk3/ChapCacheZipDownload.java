/*
 * Downloads a zip of cached chapters and unpacks it into chapter files. Any old file at the target
 * path is deleted at init. On finish it unzips, removes the task from ChapCacheManager and starts
 * the next task on the calling thread. On error it removes the task at once and posts startNext to
 * the app handler. unzip expects each entry name as bookId_chapId.cap and places the entry through
 * PATH.getChapPathName, not under destDirPath.
 */
package com.torbedor.iReader.core.ebk3;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 图书缓存章节
 */
public final class ChapCacheZipDownload extends Download {

    /**
     * Size in bytes of the copy buffer used for each entry.
     */
    public static final int BUF_SIZE = 8192;

    public ChapCacheZipDownload() {
        super();
    }

    @Override
    public void init(String url, String path, int fileTotalSize, boolean startResume) {
        super.init(url, path, fileTotalSize, startResume);
        FILE.delete(path);// 删除原有文件
    }

    @Override
    protected void onError() {
        super.onError();
        ChapCacheManager.getInstance().removeTask(mDownloadInfo.filePathName);
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                ChapCacheManager.getInstance().startNext();
            }
        });
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        unzip(mDownloadInfo.filePathName, PATH.getChapDir());
        ChapCacheManager.getInstance().removeTask(mDownloadInfo.filePathName);
        ChapCacheManager.getInstance().startNext();
    }

    /**
     * 解压Chap文件
     */
    public boolean unzip(String filePath, String destDirPath) {

        byte[] buffer = new byte[BUF_SIZE];
        // isFineName becomes true only when the entry list ends normally. isFineData becomes true
        // once any entry is written or handled as a directory. Both must be true for the result to
        // be true.
        boolean isFineName = false, isFineData = false;
        InputStream is = null;
        ZipInputStream zipInputStream = null;
        try {
            File file = new File(filePath);
            is = new FileInputStream(file);
            zipInputStream = new ZipInputStream(is);
            while (true) {
                ZipEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry == null) // 没有更多zip条目
                {
                    isFineName = true;
                    break;
                }
                String fileName = nextEntry.getName();
                // Entries whose name contains "../" are skipped and do not count toward
                // isFineData.
                if (fileName.contains("../")) continue;
                destDirPath = destDirPath.endsWith("/") ? destDirPath : destDirPath + File.separator;
                String[] BOOKID_CHAP = fileName.split("_");
                String bookID = BOOKID_CHAP[0];
                // For example, "123_45.cap" gives bookID "123" and chapID "45", which leads to
                // getChapPathName(123, 44). A name without "_" or ".cap" throws here, so the outer
                // catch ends the unzip with false.
                String chapID = BOOKID_CHAP[1].substring(0, BOOKID_CHAP[1].indexOf(".cap"));
                String destPath = PATH.getChapPathName(Integer.parseInt(bookID), Integer.parseInt(chapID) - 1);
                File destFile = null;
                FileOutputStream fos = null;
                try {
                    destFile = new File(destPath);
                    if (nextEntry.isDirectory()) {
                        if (!destFile.exists()) {
                            if (!destFile.mkdirs()) LOG.E("LOG", "unzipFile mkDirs Fail");
                        }
                    } else {
                        if (!destFile.exists()) {
                            destFile.getParentFile().mkdirs();
                            destFile.createNewFile();
                        }
                        // An existing destination file is overwritten from the start.
                        fos = new FileOutputStream(destFile);
                        int count;
                        // read returns -1 at the end of the current entry, not at the end of the
                        // archive.
                        while ((count = zipInputStream.read(buffer, 0, BUF_SIZE)) != -1) {
                            fos.write(buffer, 0, count);
                        }
                        fos.close();
                    }
                    isFineData = true;

                } catch (IOException e) {
                    e.printStackTrace();
                    // On an I/O failure the partial output is closed and deleted, and the loop
                    // stops with a false result.
                    isFineName = false;
                    closeQuietly(fos);
                    if (destFile != null && destFile.exists()) destFile.delete();
                    break;
                }
            }
            zipInputStream.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            isFineName = false;
            // Streams are closed quietly here, because the normal close calls are skipped when an
            // exception is thrown.
            closeQuietly(zipInputStream);
            closeQuietly(is);
        }
        return isFineName && isFineData;
    }

    /**
     * Ignores null and prints, then swallows, any exception thrown by close.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
