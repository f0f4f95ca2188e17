package com.torbedor.iReader.Platform.Collection.behavior;

import android.support.v4.util.SimpleArrayMap;

/**
 * One behaviour event as the pages fill it in: the page, the resource clicked or shown, the block it
 * sits in, and extra entries in ext.
 */
public class EventMapData {
    public String page_type;
    public String page_name;
    public String page_key;
    public String cli_res_type;
    public String cli_res_name;
    public String cli_res_id;
    public String cli_res_pos;
    public String block_type;
    public String block_name;
    public String block_id;
    public String block_pos;
    public SimpleArrayMap<String, String> ext;
}
