package com.torbedor.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.torbedor.iReader.app.IreaderApplication;

/** Screen size in px, from the context (the application's when context is null). */
public class ScreenMetrics {

    private static DisplayMetrics metrics(Context context) {
        return (context != null ? context : IreaderApplication.getInstance()).getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }
}
