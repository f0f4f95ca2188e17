/*
 * Drives PersonalProtectionFragment through its page and its JS bridge. show adds the fragment to
 * the content view of the activity held by GameContextHolder, where the WebView loads the URL with
 * the loading layout visible. A main-frame load error swaps the page for the error view. Bridge
 * messages then set and read the personalized ads switch, read common params and close the page.
 * Each reply comes back as script evaluated in the WebView, and reply parses it.
 */
package com.ss.union.game.sdk.core.base.personalProtection;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvadex.xianRead.R;
import com.ss.union.game.sdk.ad.ad_mediation.config.LGMediationAdConfigManager;
import com.ss.union.game.sdk.common.util.GameContextHolder;
import com.ss.union.game.sdk.common.webview.jsbridge.LGJsBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalProtectionFragmentTest {
    static final String URL = "https://game-platform.example/game_sdk/privacy";

    /**
     * Parses the argument of the onMessage( call in the last script the WebView evaluated: +10
     * skips the ten characters of onMessage( and -1 drops the closing parenthesis, so the script
     * must end right after the JSON.
     */
    static JSONObject reply(ShadowWebView web) throws Exception {
        String js = web.getLastEvaluatedJavascript();
        return new JSONObject(js.substring(js.indexOf("onMessage(") + 10, js.length() - 1));
    }

    @Test
    public void pageLoadsAndTheBridgeReadsAndSetsTheSwitchAndCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // show is given no activity, and the fragment is then found in this one, so the holder has
        // to be set first.
        GameContextHolder.setContext(activity);
        List<String> closed = new ArrayList<>();
        PersonalProtectionFragment.show(URL, () -> closed.add("closed"));
        // The fragment transaction and page load run through the main looper; idling runs them
        // before the view is looked up.
        ShadowLooper.idleMainLooper();

        View page = activity.getFragmentManager().findFragmentById(android.R.id.content).getView();
        WebView webView = page.findViewById(R.id.lg_personal_protection_web_view);
        ShadowWebView web = shadowOf(webView);
        assertEquals(URL, web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.lg_personal_protection_loading_layout).getVisibility());

        // Marked as a main-frame request, which is the case where the error view is expected to
        // replace the page.
        WebResourceRequest mainFrame = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(URL); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        web.getWebViewClient().onReceivedError(webView, mainFrame, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "no host"; }
        });
        assertEquals(View.VISIBLE, page.findViewById(R.id.lg_personal_protection_load_error).getVisibility());
        assertEquals(View.GONE, webView.getVisibility());

        // The object registered under LGJsBridge.NAME is called directly, as script on the page
        // would call it.
        LGJsBridge.JsInterface bridge = (LGJsBridge.JsInterface) web.getJavascriptInterface(LGJsBridge.NAME);
        bridge.postMessage("{\"type\":\"SET_PERSONALIZED_STATUS\",\"data\":{\"open\":false}}");
        // SET comes before GET, so the GET reply shows the value just set; idling the looper runs
        // the posted handling and replies.
        bridge.postMessage("{\"type\":\"GET_PERSONALIZED_STATUS\"}");
        ShadowLooper.idleMainLooper();
        // An open value of false is stored as the string "0".
        assertEquals("0", LGMediationAdConfigManager.getPersonalizedAdsStatus());
        JSONObject status = reply(web);
        // A reply has the request type with the prefix __REPLY__ and the payload under data.
        assertEquals("__REPLY__GET_PERSONALIZED_STATUS", status.getString("type"));
        assertEquals(false, status.getJSONObject("data").getBoolean("open"));

        bridge.postMessage("{\"type\":\"GET_COMMON_PARAMS\"}");
        ShadowLooper.idleMainLooper();
        // reply parses the same last script twice, so both checks read the GET_COMMON_PARAMS
        // reply.
        assertEquals("DEVICE", reply(web).getJSONObject("data").getString("user_type"));
        assertEquals("android", reply(web).getJSONObject("data").getString("os"));

        bridge.postMessage("{\"type\":\"CLOSE_WEBVIEW\"}");
        ShadowLooper.idleMainLooper();
        // CLOSE_WEBVIEW runs the close callback once and removes the fragment from the content
        // view.
        assertEquals(Arrays.asList("closed"), closed);
        assertNull(activity.getFragmentManager().findFragmentById(android.R.id.content));
    }
}
