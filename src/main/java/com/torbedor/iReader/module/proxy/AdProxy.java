package com.torbedor.iReader.module.proxy;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.torbedor.iReader.module.ad.AdModule;
import com.torbedor.iReader.module.idriver.Callback;

/**
 * The host's side of the ad module. transact sends a command bundle ("transact_command" plus its
 * parameters) and returns the module's answer, or null when it has none; later replies come through
 * the callback. getAdView gives the view that shows the ad of a slot.
 */
public class AdProxy {

    private final AdModule mModule = new AdModule();

    public Bundle transact(Bundle params, Callback callback) {
        return mModule.transact(params, callback);
    }

    public View getAdView(Activity activity, Handler handler, String slot) {
        return mModule.getAdView(activity, handler, slot);
    }
}
