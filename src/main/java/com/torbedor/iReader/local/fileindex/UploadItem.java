package com.torbedor.iReader.local.fileindex;

/**
 * A file of a Wi-Fi transfer: its name, the device it comes from, where it was saved, bytes so far of all, and its
 * state: waiting, transferring, failed (STATUS_FAILED) or done (STATUS_SUCCESS).
 */
public class UploadItem {

    public static final int STATUS_WAITING = 0;
    public static final int STATUS_TRANSFERRING = 1;
    public static final int STATUS_FAILED = 4;
    public static final int STATUS_SUCCESS = 5;

    public String fileName;
    public String device;
    public String filePath;
    public long currentSize;
    public long totalSize;
    public int status = STATUS_WAITING;

    public UploadItem(String device, String fileName) {
        this.device = device;
        this.fileName = fileName;
    }
}
