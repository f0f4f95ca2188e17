package com.dorvadex.xianRead.upload2;

import android.text.format.DateUtils;

import com.dorvadex.xianRead.zip.ZipUtils;
import com.torbedor.iReader.tools.Util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Subclasses supply the files; upload() prunes expired ones, then uploads the rest in size-capped
 * zip batches.
 */
public abstract class UploadCache {
    protected long timestamp;
    protected long maxBytes;
    private List<File> files;
    private String filePath;
    private String url;
    private String token;
    private int maxDays;
    private int delayMillis;

    /**
     * Dates are compared as day numbers (days since 1970) in the device's local time zone.
     */
    private int currentDate() {
        return dateOf(System.currentTimeMillis());
    }

    private int dateOf(long l) {
        return (int) ((l + TimeZone.getDefault().getOffset(l)) / DateUtils.DAY_IN_MILLIS);
    }

    // Deletes files that are at least maxDays old and drops them from the list.
    private void removeExpiredFiles() {
        int fileSize = 0;
        if (files != null) {
            fileSize = files.size();
        }
        if (maxDays <= 0 || fileSize == 0) {
            return;
        }
        final int now = currentDate();
        final List<File> removeFiles = new ArrayList<>();
        File file;
        for (int i = 0; i < fileSize; i++) {
            file = files.get(i);
            if (dateOf(file.lastModified()) + maxDays <= now && file.exists()) {
                file.delete();
                removeFiles.add(file);
            }
        }
        // Removal from the list waits until after the indexed loop so indices stay valid while
        // iterating.
        int reSize = removeFiles.size();

        for (int i = 0; i < reSize; i++) {
            file = removeFiles.get(i);
            files.remove(file);
        }
    }

    // Zips the leading files that fit within maxBytes into zipFile and uploads it.
    private void zipBatch(String zipFile) {
        try {
            int fileSize = 0;
            if (files != null) {
                fileSize = files.size();
            }
            if (fileSize == 0) {
                return;
            }
            List<File> uploadFiles = new ArrayList<>();
            List<File> removeFiles = new ArrayList<>();
            long size = 0;
            // Running total: with maxBytes 100 and files of 60, 30 and 20 bytes, the first two go
            // (90), and the third would reach 110, so the batch stops there.
            for (int i = 0; i < fileSize; i++) {
                File f = files.get(i);
                size += f.length();
                // A first file larger than maxBytes gives an empty batch, which ends the round and
                // leaves that file in the list.
                if (size > maxBytes) {
                    break;
                }
                uploadFiles.add(f);
                removeFiles.add(f);
            }
            // Batched files leave the list before zipping, so a failed batch is not retried this
            // round.
            int reSiize = removeFiles.size();
            for (int i = 0; i < reSiize; i++) {
                files.remove(removeFiles.get(i));
            }
            if (uploadFiles.size() == 0) {
                return;
            }
            File file = new File(zipFile);
            if (file.exists()) {
                file.delete();
            }
            ZipUtils.zipFiles(zipFile, uploadFiles.stream().map(File::getPath).toArray(String[]::new));
            file = new File(zipFile);
            if (file.exists() && file.length() > 0) {
                uploadFile(zipFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Uploads the file; on success deletes it and continues with the remaining files.
    private void uploadFile(String path) {
        File reportFile;
        BufferedInputStream in = null;
        
        try {

            reportFile = new File(path);
            if (!reportFile.exists()) {
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in = new BufferedInputStream(new FileInputStream(reportFile));
            while (true) {
                byte[] arrayOfByte = new byte[4096];
                int len = in.read(arrayOfByte, 0, 4096);
                if (len <= 0) {
                    break;
                } else {
                    out.write(arrayOfByte, 0, len);
                }
            }

            if (out.size() > 0) {
                if (!Util.isEmpty(token)) {
                    Uploader uploader = new Uploader();
                    // Only HTTP 200 counts as success; any other code ends the round without
                    // further batches.
                    int code = uploader.upload(url, token, out.toByteArray());
                    if (code == 200) {
                        if (reportFile.exists() || reportFile.length() <= 0) {
                            reportFile.delete();
                        }
                        if (files != null && !files.isEmpty()) {
                            // The next batch reuses the same zip path after a delayMillis pause;
                            // this recursion ends when the list empties or a batch isn't uploaded.
                            Thread.sleep(delayMillis);
                            zipBatch(path);
                        }
                    }
                }
            }
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public void configure(String url, String token, long timestamp, int delayMillis, String zipPath, int maxdays) {
        this.token = token;
        this.timestamp = timestamp;
        this.delayMillis = delayMillis;
        this.maxBytes = 1024 * 1024;
        this.filePath = zipPath;
        this.maxDays = maxdays;
        this.url = url;
    }

    protected abstract List<File> listFiles();

    protected void upload() {
        try {

            files = listFiles();
            removeExpiredFiles();
            zipBatch(filePath);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
