/*
 * Declares what a plugin activity exposes: its lifecycle entry points, permission requests and
 * package name, plus setters that bind it to a PluginProxyActivity and Plugin.
 */
package com.volcengine.zeus.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.volcengine.zeus.plugin.Plugin;

/**
 * Interface Plugin Activity should extend
 */
@Keep
public interface IPluginActivity {

    void _requestPermissions(String[] permissions, int requestCode);

    void attachBaseContext(Context newBase);

    String getPluginPkgName();

    void onCreate(Bundle savedInstanceState);

    /**
     * Both arguments arrive in one call, so the activity gets its proxy and plugin together.
     */
    void setPluginProxyActivity(PluginProxyActivity pluginProxyActivity, Plugin plugin);

    void setProxyTheme2Plugin(int theme2Plugin);
}
