// Stand-in for the Shumei anti-fraud SDK (SmAntiFraud), which can't be had here. Its server can't be reached, so
// create() answers the registered server-id callback with an error and there is no device id.
package com.ishumei.smantifraud;

import android.content.Context;

public class SmAntiFraud {

    public static class SmOption {
    }

    public interface IServerSmidCallback {
        void onError(int errCode);

        void onSuccess(String serverId);
    }

    private static IServerSmidCallback serverIdCallback;

    public static void registerServerIdCallback(IServerSmidCallback callback) {
        serverIdCallback = callback;
    }

    public static IServerSmidCallback getServerIdCallback() {
        return serverIdCallback;
    }

    public static void create(Context context, SmOption option) {
        if (serverIdCallback != null) serverIdCallback.onError(-1);
    }

    public static String getDeviceId() {
        return "";
    }
}
