// Stand-in for the short-drama content SDK's start-up listener, which can't be had here.
package com.bytedance.android.dy.sdk.api;

public interface InitializeListener {
    void onInitializeSuccess();

    void onInitializeFail(int code);
}
