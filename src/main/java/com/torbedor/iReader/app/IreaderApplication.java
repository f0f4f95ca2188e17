package com.torbedor.iReader.app;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.dorvadex.xianRead.provider.AppInitializerHolder;
import com.torbedor.iReader.plugin.PluginRely;

/**
 * The app's Application: the host creates it first; it keeps the instance and the main-thread handler
 * that the rest of the app posts to, and runs the start-up initializers (once per process).
 */
public class IreaderApplication extends Application {

    private static IreaderApplication sInstance;
    private Handler mHandler;

    public static IreaderApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mHandler = new Handler(Looper.getMainLooper());
        PluginRely.init(this);
        AppInitializerHolder.INSTANCE.getAppInitializer().initialize(this);
    }

    public Handler getHandler() {
        return mHandler;
    }
}
