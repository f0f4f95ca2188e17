/*
 * Shows an ad view obtained from an AdProxy as the whole content of the activity; the remaining
 * lifecycle overrides only defer to the base class.
 */
package com.torbedor.iReader.read.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;

/**
 * TestJie专用Activity。
 *
 */
public class ActivityTestJie extends ActivityBase {
    private AdProxy adProxy;
    private ViewGroup adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either the factory or getAdView may return null, and in both cases no content view is
        // set. The result is cast to ViewGroup, so any other View type throws ClassCastException.
        adProxy = ProxyFactory.createProxy(AdProxy.class);
        if (null != adProxy) {
            adContainer = (ViewGroup) adProxy.getAdView(this, mHandler, "test_jie");
        }
        if (null != adContainer) {
            setContentView(adContainer);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

}
