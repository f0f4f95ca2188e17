package com.torbedor.iReader.core.download;

/** What a backup download was for. */
public enum EventType {
    RESTORE
}
