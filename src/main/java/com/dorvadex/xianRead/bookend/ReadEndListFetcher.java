/*
 * Fetches the read-end section list from a URL and hands the result to a Listener. fetch adds
 * common query parameters and the pluginwebdiff_djbookstore plugin version to the URL, then
 * requests it through PluginRely with a callback that parses the reply. A JSON object with a zero
 * code has its body mapped by fastjson to a SectionModule, which goes to onSuccess. A request
 * failure, a non-zero or missing code, a missing body or a null parse result leads to onFailure
 * instead.
 */
package com.dorvadex.xianRead.bookend;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.ui.bookEnd.ReadEndListData;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadEndListFetcher {
    private static final String TAG = "ReadEndListFetcher";

    /**
     * Callback for one fetch: each handled HTTP event calls at most one of these methods. The
     * listener passed to fetch may be null, in which case outcomes are only logged.
     */
    public interface Listener {
        void onSuccess(ReadEndListData.SectionModule sectionModule);

        void onFailure();
    }

    public void fetch(String url, Listener listener) {
        PluginRely.IPluginHttpListener mFetchListener = new PluginRely.IPluginHttpListener() {

            @Override
            public <T> void onHttpEvent(int what, Object obj, Object... args) {
                // Event codes other than 5 and 0 match no case, so they notify neither listener
                // method.
                switch (what) {
                    // 请求返回结果
                    case 5:
                        String json = String.valueOf(obj);
                        try {
                            JSONObject object = new JSONObject(json);
                            LOG.D(TAG, object.toString());
                            // A missing code defaults to -1, so a reply without one fails just
                            // like any non-zero code.
                            int code = object.optInt("code", -1);
                            if (code != 0) {
                                if (listener != null) {
                                    listener.onFailure();
                                }
                                LOG.D(TAG, "updateSectionFetcher code is " + code);
                                // Leaving the switch here skips the body parsing below, so
                                // onFailure is the only callback for this reply.
                                break;
                            }
                            // getJSONObject throws JSONException when body is absent or is not an
                            // object, and the catch below turns that into onFailure.
                            String data = object.getJSONObject("body").toString();
                            ReadEndListData.SectionModule module = JSON.parseObject(data, ReadEndListData.SectionModule.class);
                            if (module == null) {
                                if (listener != null) {
                                    listener.onFailure();
                                }
                                LOG.D(TAG, "updateSectionFetcher parse data,data == null ");
                            } else {
                                if (listener != null) {
                                    listener.onSuccess(module);
                                }
                            }
                        } catch (JSONException e) {
                            if (listener != null) {
                                listener.onFailure();
                            }
                            LOG.D(TAG, "updateSectionFetcher parse data exception," + e);
                        }
                        break;
                    // 请求失败
                    case 0:
                        if (listener != null) {
                            listener.onFailure();
                        }
                        break;
                }
            }
        };
        url = PluginRely.appendURLParam(url);
        // The plugin version is cast to int before it is appended, so any fractional part is
        // dropped; for example, 3.7 is sent as 3.
        url += ("&plugin=" + (int) PluginManager.getPluginVersion("pluginwebdiff_djbookstore"));
        PluginRely.getUrlString(false, url, mFetchListener, null);
    }
}
