package com.torbedor.iReader.cartoon;

import com.torbedor.iReader.tools.FILE;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Cartoon files and types. */
public class CartoonTool {

    /** The resource type of cartoons (their folders are named "cartoon_26_..."). */
    public static final int TYPE_CARTOON = 26;

    public static boolean isCartoonType(int resType) {
        return resType == TYPE_CARTOON;
    }

    /** The text of a cartoon's paint.list file, or null without one. */
    public static String readPaintListFile(String path) {
        return FILE.isExist(path) ? FILE.read(path) : null;
    }

    /** The paint list of a paint.list text; null for no or broken text. */
    public static ParserPaints parsePaintList(String text) {
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            ParserPaints paints = new ParserPaints();
            paints.timeStamp = json.optLong("timeStamp");
            paints.paints = json.optJSONArray("paints");
            if (paints.paints == null) {
                paints.paints = new JSONArray();
            }
            return paints;
        } catch (JSONException e) {
            return null;
        }
    }
}
