package com.torbedor.iReader.Plug.Fragment;

import android.app.Activity;
import android.view.KeyEvent;

/** A plug-in page run inside a proxy activity of the host, which hands it its keys. */
public interface FragmentPlugin {

    void attach(Activity proxyActivity, PluginPackage pluginPackage);

    /** True when the plug-in took the back key. */
    boolean onBackPressed();

    /** True when the plug-in took the key. */
    boolean onKeyDown(int keyCode, KeyEvent event);
}
