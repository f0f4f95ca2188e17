package com.torbedor.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.torbedor.iReader.app.IreaderApplication;

public class ToastUtil {

    /** Shows a short toast; from another thread it is posted to the main thread. */
    public static void show(final String text) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> show(text));
            return;
        }
        Toast.makeText(IreaderApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text) {
        show(text);
    }
}
