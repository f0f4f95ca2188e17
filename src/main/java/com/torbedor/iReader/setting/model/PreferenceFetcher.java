/*
 * Reads and updates the user's recommendation switch on the server through signed GET requests
 * built from the same parameters. syncRecommendSwitch fetches the server state and applies it
 * through ConfigChanger when it differs from PluginRely.getEnableRecommend. fetchRecommendState is
 * gated by the static isFetchAllowed flag, which all instances share. updateRecommendSwitch sends
 * the chosen state, shows a toast with the outcome and broadcasts a local change.
 */
package com.torbedor.iReader.setting.model;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.NetworkUtil;
import com.torbedor.iReader.tools.Util;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceFetcher {
    /**
     * Set to false when a fetch is sent. The listener sets it back to true on event 0, a nonzero
     * code, a missing body or unparsable JSON. After a reply that has a body it stays false, so
     * later fetches in the same process return at once.
     */
    private static boolean isFetchAllowed = true;

    public static void syncRecommendSwitch() {
        new PreferenceFetcher().fetchRecommendState(new Function1<Boolean, Void>() {
            @Override
            public Void invoke(Boolean enabled) {
                // Only a difference from the current local value calls ConfigChanger; a matching
                // server state writes nothing.
                if (enabled != PluginRely.getEnableRecommend()) {
                    new ConfigChanger().enableRecommend(enabled);
                }
                return null;
            }
        });
    }

    public void fetchRecommendState(final Function1<Boolean, Void> callback) {
        if (!isFetchAllowed) {
            return;
        }
        PluginRely.IPluginHttpListener httpListener = new PluginRely.IPluginHttpListener() {
            @Override
            public void onHttpEvent(int from, Object eventType, Object... msg) {
                switch (from) {
                    case 0:
                        isFetchAllowed = true;
                        break;
                    case 5:
                        try {
                            // For event 5, the string form of eventType is parsed as JSON. A reply
                            // without an int "code" throws JSONException and lands in the catch.
                            JSONObject jsonObject = new JSONObject(String.valueOf(eventType));
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                JSONObject jObject = jsonObject.optJSONObject("body");
                                if (jObject == null) {
                                    isFetchAllowed = true;
                                } else {
                                    final String status = jObject.optString("status");
                                    // The callback runs on the UI thread and gets true only for
                                    // the exact string "open", so "closed" or a missing status
                                    // gives false.
                                    PluginRely.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (callback != null) {
                                                callback.invoke("open".equals(status));
                                            }
                                        }
                                    });

                                }
                            } else {
                                isFetchAllowed = true;
                            }
                        } catch (JSONException e) {
                            if (PluginRely.isDebuggable()) {
                                LOG.E("", "读取个性化设置失败", e);
                            }
                            isFetchAllowed = true;
                        }
                        break;
                }
            }
        };

        // usr and p2 are put before addSignParam and act after it. The sorted query is appended to
        // URL_MINE_RECOMMEND and then passed through appendURLParam.
        Map<String, String> params = new HashMap<String, String>();
        params.put("usr", PluginRely.getUserName());
        params.put("p2", PluginRely.getChannelId());
        PluginRely.addSignParam(params);
        params.put("act", "get");
        String url = PluginRely.appendURLParam(URL.URL_MINE_RECOMMEND + "?" + Util.getSortedParamStr(params));
        PluginRely.getUrlString(false, url, httpListener, null);
        isFetchAllowed = false;
    }

    /**
     * Returns false with a toast when the network is unavailable. Otherwise it returns true as
     * soon as the request is sent, before any reply, so true does not mean the server accepted the
     * change.
     */
    public boolean updateRecommendSwitch(final boolean enabled) {
        if (NetworkUtil.isNetworkUnavailable()) {
            APP.showToast("网络异常，请稍后重试～");
            return false;
        }

        PluginRely.IPluginHttpListener httpListener = new PluginRely.IPluginHttpListener() {
            @Override
            public void onHttpEvent(int from, Object eventType, Object... msg) {
                switch (from) {
                    case 0:
                        APP.showToast("网络异常，请稍后重试～");
                        break;
                    case 5:
                        try {
                            JSONObject jsonObject = new JSONObject(String.valueOf(eventType));
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                // With code 0 and no body, the toast follows the requested value.
                                // With a body, it follows the server's status, and a local
                                // broadcast tells in-app listeners the switch changed. Nothing
                                // here updates the local config.
                                JSONObject jObject = jsonObject.optJSONObject("body");
                                if (jObject == null) {
                                    APP.showToast(enabled ? "已开启" : "已关闭");
                                } else {
                                    final String status = jObject.optString("status");
                                    APP.showToast("open".equals(status) ? "已开启" : "已关闭");
                                    //修改成功，需要通知下变更
                                    Intent intent = new Intent();
                                    intent.setAction("action_user_recommend_switch_change");
                                    Context context = APP.getAppContext();
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                }
                            } else {
                                // A nonzero code shows the server's "msg" if present, or the
                                // generic failure text otherwise.
                                String errorMsg = jsonObject.optString("msg");
                                APP.showToast(TextUtils.isEmpty(errorMsg) ? "设置失败，请稍后重试～" : errorMsg);
                            }
                        } catch (JSONException e) {
                            APP.showToast("设置失败，请稍后重试～");
                        }
                        break;
                }
            }
        };

        Map<String, String> params = new HashMap<String, String>();
        params.put("usr", PluginRely.getUserName());
        params.put("p2", PluginRely.getChannelId());
        PluginRely.addSignParam(params);
        params.put("act", "update");
        // The status is sent as "open" or "closed"; the fetch treats anything other than "open" as
        // off.
        params.put("status", enabled ? "open" : "closed");
        String url = PluginRely.appendURLParam(URL.URL_MINE_RECOMMEND + "?" + Util.getSortedParamStr(params));
        PluginRely.getUrlString(false, url, httpListener, null);
        return true;
    }
}
