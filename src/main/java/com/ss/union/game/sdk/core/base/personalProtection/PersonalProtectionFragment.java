/*
 * Shows a full-screen screen that loads a given URL in a WebView and switches between loading,
 * error and page views as the load proceeds. A JavaScript bridge lets the page close the screen,
 * read or change the personalized-ads switch, and fetch the SDK's common request parameters.
 * Replies go back to the page as a message whose type is the request type with a reply prefix.
 * Closing through the button or the bridge notifies the window callback before the base fragment
 * goes back.
 */
package com.ss.union.game.sdk.core.base.personalProtection;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.util.SpHelper;
import com.ss.union.game.sdk.common.util.reflect.ReflectException;
import com.ss.union.game.sdk.common.util.reflect.ReflectUtils;
import com.ss.union.game.sdk.common.webview.WebViewSettingsHelper;
import com.ss.union.game.sdk.common.webview.jsbridge.LGJsBridge;
import com.ss.union.game.sdk.common.webview.jsbridge.JsMessageHandler;
import com.ss.union.game.sdk.common.webview.jsbridge.JsMessage;
import com.ss.union.game.sdk.common.net.NetCommonParams;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalProtectionFragment extends BaseFragment {

  private static final String TAG = "PersonalProtectionFragment";

  /**
   * Arguments-bundle key that carries the URL from newInstance to initArgument.
   */
  private static final String KEY_URL = "key_url";
  private WebView mWebView;
  private FrameLayout mViewContainer;
  private String url;
  private LinearLayout llError;
  private ImageView btnClose;
  private TextView btnReload;
  private static final String JS_MESSAGE_TYPE_CLOSE_WEB_VIEW = "CLOSE_WEBVIEW";
  private static final String JS_MESSAGE_TYPE_GET_PERSONALIZED_STATUS = "GET_PERSONALIZED_STATUS";
  private static final String JS_MESSAGE_TYPE_SET_PERSONALIZED_STATUS = "SET_PERSONALIZED_STATUS";
  /**
   * Prefix put on a request's type to form its reply type, e.g. GET_COMMON_PARAMS becomes
   * __REPLY__GET_COMMON_PARAMS.
   */
  private static final String JS_MESSAGE_TYPE_NATIVE_REPLY = "__REPLY__";
  private static final String JS_MESSAGE_TYPE_GET_COMMON_PARAMS = "GET_COMMON_PARAMS";


  private static final String JS_MESSAGE_TYPE_SHORT_EPISODE_LOGOUT = "SHORT_EPISODE_LOGOUT";

  /**
   * Set directly on the instance by newInstance; onClose is called from back() when it is
   * non-null.
   */
  private LGPersonalWindowCallback windowCallback;
  private LinearLayout loadingLayout;
  /**
   * Set by the error state and cleared by the loading state; it stops onPageFinished from showing
   * the page after a main-frame error.
   */
  private boolean loadingFail;
  /**
   * The same key names the switch in both the GET reply and the SET request data.
   */
  private static final String KEY_MEDIAN_AD_SWITCH = "open";

  public static void show(String url, LGPersonalWindowCallback callback) {
    new OperationBuilder(newInstance(url, callback)).setFullScreen(true).show();
  }

  private static PersonalProtectionFragment newInstance(String url, LGPersonalWindowCallback callback) {
    PersonalProtectionFragment fragment = new PersonalProtectionFragment();
    Bundle bundle = new Bundle();
    bundle.putString(KEY_URL, url);
    fragment.setArguments(bundle);
    fragment.setWindowCallback(callback);
    return fragment;
  }


  /**
   * Reached from the close button, CLOSE_WEBVIEW and SHORT_EPISODE_LOGOUT; the callback hears
   * onClose before the base class handles going back.
   */
  @Override
  protected void back() {
    if(windowCallback!=null) {
      windowCallback.onClose();
    }
    super.back();
  }

  @Override
  protected boolean initArgument(Bundle bundle) {
    if (bundle != null) {
      url = bundle.getString(KEY_URL);
    }
    return true;
  }

  @Override
  protected boolean isShowStatusBar() {
    return true;
  }

  @Override
  protected boolean isStatusBarDarkMode() {
    return true;
  }

  @Override
  protected String getLayoutId() {
    return "lg_fragment_personal_protection";
  }

  @Override
  protected void initView() {
    mViewContainer = (FrameLayout) findViewById("lg_personal_protection_browser_container");
    fitStatusBar(mViewContainer);
    mWebView = (WebView) findViewById("lg_personal_protection_web_view");
    llError = (LinearLayout) findViewById("lg_personal_protection_load_error");
    btnClose = (ImageView) findViewById("lg_personal_protection_close");
    btnReload = (TextView) findViewById("lg_personal_protection_reload");
    loadingLayout = (LinearLayout) findViewById("lg_personal_protection_loading_layout");
  }

  @Override
  protected void loadData() {
    loadingState();
    mWebView.loadUrl(url);
    SensorsDataAutoTrackHelper.loadUrl2(mWebView, url);
  }

  @Override
  protected void initData() {
    configWebView();
  }

  @Override
  protected void initListener() {
    btnClose.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        back();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    btnReload.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        loadData();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
  }

  @Override
  public boolean onBackPressed() {
    if (mWebView != null && mWebView.canGoBack()) {
      mWebView.goBack();
      return true;
    } else {
      return false;
    }
  }


  @SuppressLint("JavascriptInterface")
  private void configWebView() {
    WebViewSettingsHelper.with(getActivity()).setAllowJs(true).apply(mWebView);
    WebSettings settings = mWebView.getSettings();

    // Remote debugging of page content is enabled only when the app config reports debug.
    WebView.setWebContentsDebuggingEnabled(ConfigManager.AppConfig.isDebug());
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
    String userAgent = mWebView.getSettings().getUserAgentString();
    // Appends a fixed suffix to the default user agent, so the page can tell it runs inside this
    // SDK.
    mWebView.getSettings().setUserAgentString(userAgent + ";/android_game_sdk");
    mWebView.setWebViewClient(new MyWebViewClient());
    mWebView.setWebChromeClient(new MyWebChromeClient());
    this.initBridge(mWebView);
  }

  private void initBridge(WebView mWebView) {
    LGJsBridge bridge = new LGJsBridge();
    // Dispatches on message.type; types not matched below are ignored.
    bridge.registerJsHandler(mWebView, new JsMessageHandler() {
      @Override
      public void onJsMessage(JsMessage message) {
        if (JS_MESSAGE_TYPE_CLOSE_WEB_VIEW.equals(message.type)) {
          back();
        } else if (JS_MESSAGE_TYPE_GET_PERSONALIZED_STATUS.equals(message.type)) {
          Map<String, Object> params = new HashMap<>();
          // Only a stored "0" reports the switch as off; any other value, including the "-1"
          // default when the key is absent, reports it as on.
          if ("0".equals(SpHelper.getInstance().getString("lg_personal_ads_type", "-1"))) {
            params.put(KEY_MEDIAN_AD_SWITCH, false);
          } else {
            params.put(KEY_MEDIAN_AD_SWITCH, true);
          }
          injectParamsToJs(bridge, message, params);
        } else if (JS_MESSAGE_TYPE_SET_PERSONALIZED_STATUS.equals(message.type)) {
          setMedianAdSwitch(message);
        } else if (JS_MESSAGE_TYPE_GET_COMMON_PARAMS.equals(message.type)) {
          injectParamsToJs(bridge, message);
        } else if (JS_MESSAGE_TYPE_SHORT_EPISODE_LOGOUT.equals(message.type)) {
          LGPersonalProtectionServiceImpl.getInstance().getPersonalWindowCallback();
          back();
        }
      }
    });
  }

  private void setMedianAdSwitch(JsMessage message) {
    // optBoolean yields false when "open" is missing or not a boolean, so such a request turns the
    // switch off.
    Boolean open = message.data.optBoolean(KEY_MEDIAN_AD_SWITCH);
    try {
      // The mediation module is optional, so it is reached by reflection
      ReflectUtils.forName("com.ss.union.game.sdk.ad.ad_mediation.impl.LGMediationAdServiceImpl")
          .call("getInstance")
          .call("configPersonalAdsSwitchIsOn", open);
    } catch (ReflectException e) {
    }

  }

  private void injectParamsToJs(LGJsBridge bridge, JsMessage msg) {
    injectParamsToJs(bridge, msg, null);
  }

  private void injectParamsToJs(LGJsBridge bridge, JsMessage msg, Map<String, Object> reValue) {
    // The request's data is replaced and its type is rewritten in place, so the same message
    // object becomes the reply.
    msg.data = new JSONObject();
    try {
      msg.type = JS_MESSAGE_TYPE_NATIVE_REPLY + msg.type;

      // Fields are written in order: user_type, then the extra values, then common params, so a
      // later key overwrites an earlier one of the same name; putOpt skips null values. For
      // example, a GET_PERSONALIZED_STATUS reply holds user_type DEVICE, open true or false, plus
      // every common param.
      msg.data.putOpt("user_type", "DEVICE");
      if (reValue != null && reValue.size() > 0) {
        for (Map.Entry<String, Object> entry : reValue.entrySet()) {

          msg.data.putOpt(entry.getKey(), entry.getValue());
        }
      }
      Map<String, String> commonParams = NetCommonParams.getCommonParams();
      for (Map.Entry<String, String> stringStringEntry : commonParams.entrySet()) {
        msg.data.putOpt(stringStringEntry.getKey(), stringStringEntry.getValue());
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // Sent even when a JSONException cut the filling short, so the page may receive partial data.
    bridge.injectJsByModel(mWebView, msg);
  }


  /**
   * The close button is shown only while loading or on error and is hidden once the page is shown.
   */
  private void loadSuccessState() {
    mWebView.setVisibility(View.VISIBLE);
    llError.setVisibility(View.GONE);
    btnClose.setVisibility(View.GONE);
    loadingLayout.setVisibility(View.GONE);
  }

  private void loadErrorState() {
    llError.setVisibility(View.VISIBLE);
    btnClose.setVisibility(View.VISIBLE);
    mWebView.setVisibility(View.GONE);
    loadingLayout.setVisibility(View.GONE);
    loadingFail = true;
  }

  private void loadingState() {
    loadingLayout.setVisibility(View.VISIBLE);
    btnClose.setVisibility(View.VISIBLE);
    mWebView.setVisibility(View.GONE);
    llError.setVisibility(View.GONE);
    loadingFail = false;
  }

  private class MyWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Returning true stops the WebView from loading the URL, so anything not beginning with
      // "http" is dropped and http or https links load in place.
      return !url.startsWith("http") && !url.startsWith("https");
    }

    /**
     * 通知应用程序的资源加载
     */
    @Override
    public void onLoadResource(WebView view, String url) {
    }

    /**
     * 更新访问历史
     *
     * @param isReload 是否刷新
     */
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
      super.doUpdateVisitedHistory(view, url, isReload);
    }

    /**
     * 页面开始加载
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      // Any certificate error aborts the load instead of proceeding.
      handler.cancel();
    }

    /**
     * 页面加载完成
     */
    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // The page is shown only when no error was flagged and progress is 100.
      if (!loadingFail && view.getProgress() == 100) {
        loadSuccessState();
      }
    }

    /**
     * @param view    负责正在加载web页面的webview
     * @param request 应用程序想加载资源的信息
     * @param error   描述特定的错误和错误信息
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      super.onReceivedError(view, request, error);
      // Failures of sub-resources such as images are ignored; only a main-frame failure switches
      // to the error view.
      if (request.isForMainFrame()) {
        // 在这里显示自定义错误页
        loadErrorState();
      }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      // On API 23 and above the request-based overload above handles errors, so this legacy path
      // returns to avoid switching to the error view twice.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        return;
      }
      loadErrorState();
    }
  }

  private class MyWebChromeClient extends WebChromeClient {
    /**
     * 页面收到标题
     *
     * @param view  WebView 组件
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
      super.onReceivedTitle(view, title);
    }

    /**
     * 页面进度
     *
     * @param view        WebView 组件
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      super.onProgressChanged(view, newProgress);
    }
  }

  public void setWindowCallback(LGPersonalWindowCallback windowCallback) {
    this.windowCallback = windowCallback;
  }
}
