package com.torbedor.iReader.app;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.View;

import com.torbedor.iReader.read.Config.ConfigMgr;

/** The system bars of the activity a view is in. */
public class SystemBarUtil {

    /** Night mode gives the navigation bar black, day mode white. */
    public static void adjustNavigationBarColorForDayOrNightMode(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            boolean night = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
            ((Activity) context).getWindow().setNavigationBarColor(night ? Color.BLACK : Color.WHITE);
        }
    }
}
