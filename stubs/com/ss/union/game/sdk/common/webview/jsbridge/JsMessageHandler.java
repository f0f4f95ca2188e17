// Stand-in for the game SDK's JS bridge handler, which can't be had here.
package com.ss.union.game.sdk.common.webview.jsbridge;

public interface JsMessageHandler {
    void onJsMessage(JsMessage message);
}
