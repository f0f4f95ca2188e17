// Stand-in for the game SDK's WebView settings helper, which can't be had here.
package com.ss.union.game.sdk.common.webview;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewSettingsHelper {
    private boolean allowJs;

    public static WebViewSettingsHelper with(Activity activity) {
        return new WebViewSettingsHelper();
    }

    public WebViewSettingsHelper setAllowJs(boolean allowJs) {
        this.allowJs = allowJs;
        return this;
    }

    public void apply(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(allowJs);
        settings.setDomStorageEnabled(true);
    }
}
