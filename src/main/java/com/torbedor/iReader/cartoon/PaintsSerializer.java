package com.torbedor.iReader.cartoon;

import org.json.JSONException;
import org.json.JSONObject;

/** Writes a paint list in the paint.list form: {"timeStamp":..,"paints":[..]}. */
public class PaintsSerializer {

    public static String serialize(ParserPaints paints) throws JSONException {
        return new JSONObject().put("timeStamp", paints.timeStamp).put("paints", paints.paints).toString();
    }
}
