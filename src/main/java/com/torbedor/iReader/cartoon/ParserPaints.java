package com.torbedor.iReader.cartoon;

import org.json.JSONArray;

/** A cartoon's paint (page) list as kept in its paint.list file, and when it was last brought up to date. */
public class ParserPaints {
    public long timeStamp;
    public JSONArray paints;
}
