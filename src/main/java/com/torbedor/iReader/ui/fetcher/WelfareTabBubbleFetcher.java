/*
 * Requests the welfare tab bubble data over HTTP and hands the parsed result to a callback on the
 * UI thread. fetch cancels any earlier channel, builds a GET URL with the user name and signing
 * parameters, and registers a listener that parses the JSON reply into a WelfareTabBubbleBean.
 * Event 5 and event 0 each end in one notifyCallback call, with a bean on success or null on any
 * failure; other event codes are ignored.
 */
package com.torbedor.iReader.ui.fetcher;

import com.alibaba.fastjson.JSON;
import com.dorvadex.xianRead.z.QueryBuilder;
import com.torbedor.iReader.account.AccountParams;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ============================================================
 * <br/>
 * description: 福利tab bubble的请求
 * ============================================================
 */
public class WelfareTabBubbleFetcher {

    public static final String TAG = "WelfareTabBubbleFetcher";

    /**
     * Holds the current request so the next fetch can cancel it before starting a new one.
     */
    private HttpChannel channel;
    private WelfareTabBubbleCallback callback;

    public WelfareTabBubbleFetcher(WelfareTabBubbleCallback callback) {
        this.callback = callback;
    }

    public interface WelfareTabBubbleCallback {
        void onBubbleLoaded(WelfareTabBubbleBean bubbleBean);
    }

    /**
     * 传递数据
     */
    private void notifyCallback(final WelfareTabBubbleBean bean) {
        // The callback always runs through PluginRely.runOnUiThread, so it may touch views; a null
        // bean means the request or parsing failed.
        if (callback != null) {
            PluginRely.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onBubbleLoaded(bean);
                    }
                }
            });
        }
    }

    public void fetch() {
        if (channel != null) {
            channel.cancel();
        }

        Map<String, String> params = new HashMap<>();
        params.put("usr", PluginRely.getUserName());
        String url = PluginRely.appendURLParam(URL.URL_WELFARE_TAB_BUBBLE);
        // Runs before buildQuery, so whatever it puts into params ends up in the query string.
        AccountParams.addSignParams(url, params);
        String query = QueryBuilder.buildQuery(params, "usr");
        StringBuilder uri = new StringBuilder(url);
        // The query is joined with "&", so the URL from appendURLParam is expected to carry a
        // query string already.
        uri.append("&").append(query);

        channel = new HttpChannel();
        channel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpTask task, int what, Object msg) {
                switch (what) {
                    // Event 5 carries the reply as a String; success needs code 0, a non-null
                    // "body" object and a bean that fastjson can build from it.
                    case 5:
                        String json = (String) msg;
                        try {
                            JSONObject jo = new JSONObject(json);
                            if (PluginRely.isDebuggable()) {
                                LOG.D(TAG, "请求结果: " + json);
                            }
                            // A missing "code" defaults to -1 and counts as failure.
                            int code = jo.optInt("code", -1);
                            if (code == 0) {
                                JSONObject bodyObj = jo.optJSONObject("body");
                                if (bodyObj != null) {
                                    WelfareTabBubbleBean bean = JSON.parseObject(bodyObj.toString(), WelfareTabBubbleBean.class);
                                    if (bean != null) {
                                        notifyCallback(bean);
                                        // Returning here skips the null notification below, so a
                                        // success reports exactly once.
                                        return;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached for a non-zero code, a missing body, a null bean or malformed
                        // JSON.
                        notifyCallback(null);
                        break;
                    case 0:
                        // 失败
                        notifyCallback(null);
                        break;
                }
            }
        });
        if (PluginRely.isDebuggable()) {
            LOG.D(TAG, "请求URL: " + uri.toString());
        }
        channel.get(uri.toString());
    }
}
