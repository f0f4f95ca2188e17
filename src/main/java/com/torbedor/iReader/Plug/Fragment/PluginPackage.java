package com.torbedor.iReader.Plug.Fragment;

import com.torbedor.iReader.Plug.IPlatform;

/** A loaded plug-in: its package name and the platform it runs on. */
public class PluginPackage {

    public String mPackageName;
    public IPlatform mPlatForm;

    public PluginPackage(String packageName, IPlatform platform) {
        mPackageName = packageName;
        mPlatForm = platform;
    }
}
