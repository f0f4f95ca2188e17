package com.torbedor.iReader.module.idriver.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.IreaderApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Per-day counters of ad-like offers (e.g. how often a dialog was shown today), kept in the app's
 * preferences. A count stored on an earlier day reads as 0.
 */
public class AdUtil {

    public static int getTodayCount(String key) {
        SharedPreferences sp = prefs();
        return today().equals(sp.getString(key + "_day", null)) ? sp.getInt(key, 0) : 0;
    }

    /** Counts one more for today. */
    public static void setTodayCount(String key) {
        int count = getTodayCount(key) + 1;
        prefs().edit().putString(key + "_day", today()).putInt(key, count).apply();
    }

    private static SharedPreferences prefs() {
        return IreaderApplication.getInstance().getSharedPreferences("ad_today_count", Context.MODE_PRIVATE);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
