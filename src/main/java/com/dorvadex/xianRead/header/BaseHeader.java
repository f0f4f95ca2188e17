package com.dorvadex.xianRead.header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills some fields of the header that reports are sent with. needed: a report is not sent without it; changing: its
 * value can change while the app runs, so it is filled again for each report.
 */
public abstract class BaseHeader {

    public final boolean needed;
    public final boolean changing;

    protected BaseHeader(boolean needed, boolean changing) {
        this.needed = needed;
        this.changing = changing;
    }

    /** Puts the fields into the header; false when they could not be had. */
    public abstract boolean fill(JSONObject json) throws JSONException;
}
