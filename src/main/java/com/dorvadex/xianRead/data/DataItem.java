package com.dorvadex.xianRead.data;

import java.util.UUID;

/** One item of a paged list; each instance gets its own uuid, which tells two items apart even when equal. */
public abstract class DataItem {
    private final String uuid = UUID.randomUUID().toString();

    public String getUuid() {
        return uuid;
    }
}
