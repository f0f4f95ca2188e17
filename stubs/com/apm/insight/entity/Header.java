// Stand-in for the APMInsight crash SDK's report header (com.apm.insight.entity.Header), which can't be had here: the
// device and app fields a report is packed with, each obfuscated step filling one group of them.
package com.apm.insight.entity;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

public class Header {
    final JSONObject json = new JSONObject();

    private Header put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    /** A header of the app: its package. */
    public static Header OooO00o(Context context) {
        return new Header().put("package", context.getPackageName());
    }

    /** The system. */
    public static void OooO0OO(Header header) {
        header.put("os", "Android").put("os_api", Build.VERSION.SDK_INT);
    }

    /** The device. */
    public void OooOO0O() {
        put("device_model", Build.MODEL).put("device_brand", Build.BRAND);
    }

    /** The processor. */
    public void OooOOO0() {
        put("cpu_abi", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
    }

    /** The locale. */
    public void OooOOOO() {
        put("language", Locale.getDefault().getLanguage());
    }

    /** The time zone. */
    public static void OooO0oo(Header header) {
        header.put("timezone", TimeZone.getDefault().getID());
    }
}
