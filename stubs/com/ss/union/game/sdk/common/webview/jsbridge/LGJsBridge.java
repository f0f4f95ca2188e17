// Stand-in for the game SDK's JS bridge, which can't be had here. The page posts {"type", "data"} JSON through
// window.LGJsBridge.postMessage; the handler gets it on the main thread; replies go to window.LGJsBridge.onMessage.
package com.ss.union.game.sdk.common.webview.jsbridge;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class LGJsBridge {
    public static final String NAME = "LGJsBridge";

    public static class JsInterface {
        private final WebView webView;
        private final JsMessageHandler handler;

        JsInterface(WebView webView, JsMessageHandler handler) {
            this.webView = webView;
            this.handler = handler;
        }

        @JavascriptInterface
        public void postMessage(String json) {
            final JsMessage message = new JsMessage();
            try {
                JSONObject object = new JSONObject(json);
                message.type = object.optString("type");
                message.data = object.optJSONObject("data") != null ? object.optJSONObject("data") : new JSONObject();
            } catch (JSONException e) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    handler.onJsMessage(message);
                }
            });
        }
    }

    public void registerJsHandler(WebView webView, JsMessageHandler handler) {
        webView.addJavascriptInterface(new JsInterface(webView, handler), NAME);
    }

    public void injectJsByModel(WebView webView, JsMessage message) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", message.type);
            object.put("data", message.data);
        } catch (JSONException e) {
            return;
        }
        webView.evaluateJavascript("window." + NAME + " && window." + NAME + ".onMessage(" + object + ")", null);
    }
}
