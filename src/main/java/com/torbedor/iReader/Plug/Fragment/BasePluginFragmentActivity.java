/*
 * Lets a plugin class that is not itself an Activity act like one. View, intent, context and
 * fragment-manager calls are forwarded to a host FragmentActivity handed over in attach, while the
 * package name and platform come from the plugin's package info. attach must run before any other
 * method, because every forwarding method dereferences mProxyActivity or mPluginPackage.
 */
package com.torbedor.iReader.Plug.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.view.KeyEvent;
import android.view.View;

import com.torbedor.iReader.Plug.IPlatform;

public abstract class BasePluginFragmentActivity implements FragmentPlugin {

    private static final String TAG = "BasePluginFragmentActivity";

    /**
     * 代理的Activity
     */
    protected FragmentActivity mProxyActivity;

    /**
     * 我们自己定义的一个that，activt中那个this
     */
    protected FragmentActivity that;

    /**
     * 插件的包信息
     */
    protected PluginPackage mPluginPackage;

    public BasePluginFragmentActivity() {
    }


    /**
     * 由代理的activity进行回调这个方法的实现
     *
     * @param proxyActivity ProxyActivity
     * @param pluginPackage 包信息
     */
    @Override
    public void attach(Activity proxyActivity, PluginPackage pluginPackage) {
        String message = "attach: proxyActivity= " + proxyActivity;
        // The cast throws ClassCastException if the host is a plain Activity; it has to be a
        // FragmentActivity because the support fragment and loader managers below need one.
        mProxyActivity = (FragmentActivity) proxyActivity;
        that = mProxyActivity;
        mPluginPackage = pluginPackage;

    }


    public View findViewById(int id) {
        return mProxyActivity.findViewById(id);
    }

    public Context getBaseContext() {
        return mProxyActivity.getBaseContext();
    }

    public Intent getIntent() {
        return mProxyActivity.getIntent();
    }


    /**
     * Reports the plugin's package name from its package info, not the host's.
     */
    public String getPackageName() {
        return mPluginPackage.mPackageName;
    }

    public IPlatform getPlatform() {
        return mPluginPackage.mPlatForm;
    }

    public FragmentManager getSupportFragmentManager() {
        return mProxyActivity.getSupportFragmentManager();
    }

    public LoaderManager getSupportLoaderManager() {
        return mProxyActivity.getSupportLoaderManager();
    }

    public void setContentView(View view) {
        mProxyActivity.setContentView(view);
    }


    public void setContentView(int layoutResID) {
        mProxyActivity.setContentView(layoutResID);
    }

    /**
     * Both key hooks do nothing and return false; subclasses override them to react to back or key
     * presses.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }


}
