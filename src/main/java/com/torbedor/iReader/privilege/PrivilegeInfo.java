package com.torbedor.iReader.privilege;

/** One privilege of the user from the server: its id, type and the time (ms) it ends. */
public class PrivilegeInfo {

    public int id;
    public int type;
    public long endTime;

    @Override
    public String toString() {
        return "PrivilegeInfo{id=" + id + ", type=" + type + ", endTime=" + endTime + "}";
    }
}
