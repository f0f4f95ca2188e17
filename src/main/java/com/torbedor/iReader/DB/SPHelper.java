package com.torbedor.iReader.DB;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.IreaderApplication;

/** The app's shared preferences: values that stay until the app's data is cleared. */
public class SPHelper {

    private static final SPHelper INSTANCE = new SPHelper("com.torbedor.iReader.sp");

    private final String mName;

    protected SPHelper(String name) {
        mName = name;
    }

    public static SPHelper getInstance() {
        return INSTANCE;
    }

    protected SharedPreferences prefs() {
        return IreaderApplication.getInstance().getSharedPreferences(mName, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void setLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
