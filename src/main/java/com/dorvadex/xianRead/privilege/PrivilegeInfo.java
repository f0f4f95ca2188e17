package com.dorvadex.xianRead.privilege;

/** The audio privilege of the account: when it ends, as a time stamp in seconds and as a date to show. */
public class PrivilegeInfo {
    private long expireStamp;
    private String expireDate = "";

    public long getExpireStamp() {
        return expireStamp;
    }

    public void setExpireStamp(long expireStamp) {
        this.expireStamp = expireStamp;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate == null ? "" : expireDate;
    }

    @Override
    public String toString() {
        return "PrivilegeInfo{expireStamp=" + expireStamp + ", expireDate='" + expireDate + "'}";
    }
}
