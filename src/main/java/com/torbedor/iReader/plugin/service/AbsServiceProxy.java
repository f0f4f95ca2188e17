/*
 * An Android Service that stands in for a service class living in a plugin. It loads the plugin
 * named by the subclass, creates the named service class through the application's class loader,
 * and passes its lifecycle callbacks on to that instance. The instance is kept in pluginService.
 * attachBaseContext, onCreate, onBind, onStartCommand and onDestroy call loadService first, while
 * the other callbacks forward only if an instance already exists. If loading fails, pluginService
 * stays null, and callbacks either fall back to the Service superclass, return null, or do
 * nothing.
 */
package com.torbedor.iReader.plugin.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.lang.reflect.Method;

public abstract class AbsServiceProxy extends Service {
    private static final String TAG = "AbsServiceProxy";
    /**
     * This is the object every callback is forwarded to. It is null until loadService succeeds, so
     * each caller checks for null first, and a failed load is tried again on the next call that
     * runs loadService.
     */
    protected Service pluginService;

    // Loads the plugin and creates the service that all calls are forwarded to
    private void loadService() {
        // This guard makes a successful load happen once, so later lifecycle calls reuse the same
        // instance.
        if (pluginService == null) {
            try {
                // The plugin is loaded before loadClass, whose lookup goes through the application
                // class loader.
                PluginManager.loadDiffPlugin(getPluginName());
                // The class needs a no-argument constructor. The instance is built here rather
                // than by the system, so it has no context until attachBaseContext below hands the
                // proxy's base context to it.
                pluginService = (Service) IreaderApplication.getInstance().getClassLoader().loadClass(getServiceClassName()).newInstance();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        LOG.E(TAG, "attachBaseContext");
        super.attachBaseContext(base);
        loadService();
        if (pluginService != null) {
            try {
                // attachBaseContext is protected in ContextWrapper, which is why it is reached
                // through reflection and setAccessible.
                Method attachMethod = Util.getMethod(pluginService.getClass(), "attachBaseContext", Context.class);
                attachMethod.setAccessible(true);
                attachMethod.invoke(pluginService, base);
            } catch (Exception e) {
                // A failure here is only printed, and the plugin instance is still used afterwards
                // without a base context.
                e.printStackTrace();
            }
        }
    }

    @Override
    public Context getApplicationContext() {
        return super.getApplicationContext();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LOG.E(TAG, "onCreate");
        loadService();
        if (pluginService != null) {
            // The caller receives the plugin's binder, so clients talk to the plugin service
            // directly.
            return pluginService.onBind(intent);
        }
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LOG.E(TAG, "onConfigurationChanged");
        if (pluginService != null) {
            pluginService.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate() {
        LOG.E(TAG, "onCreate");
        super.onCreate();
        loadService();
        if (pluginService != null) {
            pluginService.onCreate();
        }
    }

    @Override
    public void onDestroy() {
        LOG.E(TAG, "onDestroy");
        loadService();
        if (pluginService != null) {
            pluginService.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        LOG.E(TAG, "onLowMemory");
        if (pluginService != null) {
            pluginService.onLowMemory();
        }
    }

    @Override
    public void onRebind(Intent intent) {
        LOG.E(TAG, "onRebind");
        if (pluginService != null) {
            pluginService.onRebind(intent);
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        LOG.E(TAG, "onStart");
        // onStart does not call loadService, so it only forwards when an earlier callback has
        // already created the instance.
        if (pluginService != null) {
            pluginService.onStart(intent, startId);
        } else {
            super.onStart(intent, startId);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LOG.E(TAG, "onStartCommand");
        loadService();
        if (pluginService != null) {
            // The plugin's return value decides how the system treats the started service, for
            // example whether it is restarted.
            return pluginService.onStartCommand(intent, flags, startId);
        } else {
            return super.onStartCommand(intent, flags, startId);
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LOG.E(TAG, "onTaskRemoved");
        if (pluginService != null) {
            pluginService.onTaskRemoved(rootIntent);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        LOG.E(TAG, "onTrimMemory");
        if (pluginService != null) {
            pluginService.onTrimMemory(level);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LOG.E(TAG, "onUnbind");
        if (pluginService != null) {
            return pluginService.onUnbind(intent);
        }else{
            return super.onUnbind(intent);
        }
    }

    /**
     * This must be a fully qualified class name of a Service subclass. Any other class makes the
     * cast in loadService throw, which is caught there and leaves pluginService null.
     */
    protected abstract String getServiceClassName();

    /**
     * This name is passed to PluginManager.loadDiffPlugin before the service class is looked up.
     */
    protected abstract String getPluginName();

}
