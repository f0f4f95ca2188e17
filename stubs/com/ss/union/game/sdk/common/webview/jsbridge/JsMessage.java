// Stand-in for the game SDK's JS bridge message, which can't be had here.
package com.ss.union.game.sdk.common.webview.jsbridge;

import org.json.JSONObject;

public class JsMessage {
    public String type;
    public JSONObject data;
}
