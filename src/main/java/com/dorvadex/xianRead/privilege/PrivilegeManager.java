/*
 * Keeps one privilege record in memory and mirrors it in shared preferences as a plain expiry-date
 * string and an encrypted expiry timestamp. The constructor loads both from storage.
 * updatePrivilege writes only the fields that changed and sends a local broadcast when anything
 * changed; clearPrivilege blanks storage and reloads. isUnlocked compares the stored timestamp, in
 * seconds, with the server or phone time, given in milliseconds and divided by 1000. A stamp that
 * is missing, or that fails to decrypt or parse, reads as -1.
 */
package com.dorvadex.xianRead.privilege;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.tools.CryptoUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

/**
 * 身份特权解锁
 */
public class PrivilegeManager {
    /**
     * Set by initPrivilegeInfo in the constructor and again in clearPrivilege. The getters read
     * storage only when it is null.
     */
    private PrivilegeInfo privilegeInfo;
    private String secretKey;

    public PrivilegeManager() {
        initPrivilegeInfo();
    }

    private long getServerTime() {
        return Util.getServerTimeOrPhoneTime();
    }

    /**
     * 获取密钥
     */
    private String getSecretKey() {
        // Built on first use and cached for all later encrypt and decrypt calls.
        if (TextUtils.isEmpty(secretKey)) {
            secretKey = CryptoUtil.buildKey("dddddddd");
        }
        return secretKey;
    }

    /**
     * 读取并解密本地保存的特权到期时间戳
     */
    private long readStoredExpireStamp() {
        // -1 means there is no usable stamp: nothing is stored, the decryption is empty, or
        // decrypting or parsing threw.
        long expireStamp = -1;
        String stampString = loadStoredStampString();
        if (!StringUtil.isEmpty(stampString)) {
            try {
                String decryptedString = CryptoUtil.decrypt(stampString, getSecretKey());
                if (!StringUtil.isEmpty(decryptedString)) {
                    expireStamp = Long.parseLong(decryptedString);
                }
            } catch (Exception e) {
                // The exception goes to CrashHandler and is printed. If that call returns, -1 is
                // kept.
                CrashHandler.throwCustomCrash("PRIVILEGE_CRASH", e);
                e.printStackTrace();
            }
        }
        return expireStamp;
    }

    /**
     * 获取加密的特权到期时间戳
     */
    private String loadStoredStampString() {
        String secretTimeStamp = SPHelper.getInstance().getString("key_privilege_expire_time_stamp_unlock", "");
        return secretTimeStamp;
    }

    /**
     * 获取特权失效时间
     */
    private String loadStoredExpireDate() {
        String unlockTime = SPHelper.getInstance().getString("key_privilege_expire_time_date_unlock", "");
        return unlockTime;
    }

    /**
     * 初始化特权
     */
    private void initPrivilegeInfo() {
        privilegeInfo = new PrivilegeInfo();
        privilegeInfo.setExpireStamp(readStoredExpireStamp());
        privilegeInfo.setExpireDate(loadStoredExpireDate());
    }

    /**
     * 存储加密的特权到期时间戳
     */
    private void saveStampString(String str) {
        SPHelper.getInstance().setString("key_privilege_expire_time_stamp_unlock", str);
    }

    /**
     * 存储特权到期时间
     */
    private void saveExpireDate(String str) {
        SPHelper.getInstance().setString("key_privilege_expire_time_date_unlock", str);
    }

    /**
     * 加密并存储特权到期时间戳
     */
    private void saveEncryptedStamp(long stamp) {
        try {
            String encryptedString = CryptoUtil.encrypt(String.valueOf(stamp), getSecretKey());
            saveStampString(encryptedString);
        } catch (Exception e) {
            CrashHandler.throwCustomCrash("PRIVILEGE_CRASH", e);
            e.printStackTrace();
        }
    }

    /**
     * 判断是否已经解锁
     *
     * @return true 已解锁
     */
    public boolean isUnlocked() {
        // Both sides are in seconds. For example, a time of 5000 ms becomes 5, so a stamp of 6
        // unlocks and a stamp of 5 does not. A non-positive time or the -1 default never unlocks.
        return getServerTime() > 0 && getExpireStamp() > (getServerTime() / 1000);
    }

    /**
     * 清除特权信息
     */
    public void clearPrivilege() {
        // 清除本地保存的特权信息
        saveExpireDate("");
        saveStampString("");
        // 清除内存中的特权信息
        privilegeInfo = null;
        // Reloading from the blanked storage leaves the stamp at -1 and the date empty, so
        // isUnlocked then returns false.
        initPrivilegeInfo();
    }

    /**
     * 获取特权到期时间
     */
    public String getExpireDate() {
        if (privilegeInfo != null) {
            return privilegeInfo.getExpireDate();
        } else {
            return loadStoredExpireDate();
        }
    }

    /**
     * 获取特权到期时间戳
     */
    public long getExpireStamp() {
        if (privilegeInfo != null) {
            return privilegeInfo.getExpireStamp();
        } else {
            return readStoredExpireStamp();
        }
    }

    /**
     * 发送解锁特权广播
     */
    public void broadcastUnlock() {
        Intent intent = new Intent();
        intent.setAction("com.torbedor.iReader.dj.unlockprivilegeBroadCast");
        LocalBroadcastManager.getInstance(APP.getAppContext()).sendBroadcast(intent);
    }

    /**
     * @param info 新的特权信息
     *             特权信息变化时写入sp并发送广播
     */
    public void updatePrivilege(PrivilegeInfo info) {
        if (info == null) {
            return;
        }
        LOG.APM_I(LOG.DJ_APM_OPEN_VIP, "更新解锁，有声类型特权信息：" + info.toString());
        // Set when any field changes, so at most one broadcast goes out per call even if both the
        // date and the stamp differ.
        boolean notify = false;
        if (privilegeInfo != null) { // 非首次获取
            // 解锁时间变化
            if (!privilegeInfo.getExpireDate().equals(info.getExpireDate())) {
                privilegeInfo.setExpireDate(info.getExpireDate());
                saveExpireDate(info.getExpireDate());
                notify = true;
            }
            // The stamp is written encrypted. If encryption throws, the memory value is still
            // updated but nothing is written to storage.
            if (privilegeInfo.getExpireStamp() != info.getExpireStamp()) {
                privilegeInfo.setExpireStamp(info.getExpireStamp());
                saveEncryptedStamp(info.getExpireStamp());
                notify = true;
            }
        } else { // 首次获取
            // 待存储的特权信息
            privilegeInfo = info;
            // 存储特权到期时间
            saveExpireDate(info.getExpireDate());
            saveEncryptedStamp(info.getExpireStamp());
            notify = true;
        }
        if (notify) { // 有变化时才通知
            // 广播解锁
            broadcastUnlock();
        }
    }
}
