/*
 * Mutable, all-public record of one upload: when it last ran, whether it is running, the command
 * id, the result code and message, a tag and extra parameters.
 */
package com.dorvadex.xianRead.upload;

import java.util.HashMap;

/**
 * 上云信息
 */
public class UploadInfo {

    public long lastUploadTime; //上次上云时间
    public boolean isUploading; // 是否正在上云
    public String commandId;
    /**
     * Keeps the defaults 2 and "no error" until other code overwrites them.
     */
    public int cloudMsgResponseCode = 2;
    public String errorMsg = "no error";
    public long operateTime = 0;
    public String tag;
    public HashMap<String, String> specificParams = null;

    /**
     * Stamps operateTime with the current time, keeps the given params map reference, and stores
     * newHashedHeader as tag.
     */
    public UploadInfo(String newHashedHeader, long lastUploadTime, boolean isUploading, String commandId, HashMap<String, String> params) {
        this.lastUploadTime = lastUploadTime;
        this.isUploading = isUploading;
        this.commandId = commandId;
        this.operateTime = System.currentTimeMillis();
        this.specificParams = params;
        tag = newHashedHeader;
    }

    @Override
    public String toString() {
        return "UploadInfo{" +
                "lastUploadTime=" + lastUploadTime +
                ", isUploading=" + isUploading +
                ", commandId='" + commandId + '\'' +
                ", cloudMsgResponseCode=" + cloudMsgResponseCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", operateTime=" + operateTime +
                ", specificParams=" + specificParams +
                '}';
    }
}
