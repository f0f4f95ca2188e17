/*
 * Runs the SDK's one-time initialization: init checks its input and state, reports any rejection,
 * and otherwise marks the SDK as initializing and hands off to GameSdkCoreInit. runInitChain then
 * runs an ordered chain of steps, and its outcome comes back through notifyInitSuccess or
 * notifyInitFailed. Those two methods deliver the result once to the primary callback and to every
 * listener queued through addSdkInitCallback, then drop them. The static flags are shared state,
 * and all mutating entry points are synchronized on the class.
 */
package com.ss.union.game.sdk.core.base.init.provider;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.dorvadex.xianRead.interceptor.InitReportStep;
import com.dorvadex.xianRead.report.InitReporter;
import com.dorvadex.xianRead.report.RealNameStatus;
import com.ss.union.game.sdk.common.util.flow.TaskFlow;
import com.ss.union.game.sdk.common.util.logger.AppLogger;
import com.ss.union.game.sdk.common.util.StorageUtils;
import com.ss.union.game.sdk.common.util.ProcessUtils;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.crash.CrashCallbackWrapper;
import com.ss.union.game.sdk.core.base.init.GameSdkCoreInit;
import com.ss.union.game.sdk.core.base.init.steps.StepAnalytics;
import com.ss.union.game.sdk.core.base.init.steps.StepContextBind;
import com.ss.union.game.sdk.core.base.init.steps.StepCallbackDispatch;
import com.ss.union.game.sdk.core.base.init.steps.StepNetwork;
import com.ss.union.game.sdk.core.base.init.steps.StepPrivacyCheck;
import com.ss.union.game.sdk.core.base.init.steps.StepLogSetup;
import com.ss.union.game.sdk.core.base.init.steps.StepConfigLoad;
import com.ss.union.game.sdk.core.base.init.steps.StepDeviceInit;
import com.ss.union.game.sdk.core.base.utils.LogCoreUtils;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDKInitController {
  /**
   * Primary callback from the accepted init call; it is set only after every check passes and is
   * nulled once a success or failure has been delivered to it.
   */
  private static LGSdkInitCallback initCallback;

  /**
   * Set on every init call, including rejected ones, and never reset.
   */
  private volatile static boolean initRequested = false;

  /**
   * Clears initializing but leaves initSucceeded alone, so a later init call is accepted again;
   * listeners are notified before the primary callback, and each is dropped afterwards so it hears
   * at most one result.
   */
  public static synchronized void notifyInitFailed(int code, String msg) {

    initializing = false;
    if (callbacks != null) {
      for (LGSdkInitCallback callback : callbacks) {
        if (callback != null) {
          callback.onInitFailed(code, msg);
        }
      }
      callbacks.clear();
    }
    if (initCallback != null) {
      initCallback.onInitFailed(code, msg);
      initCallback = null;
    }
  }

  /**
   * Public and volatile, so code outside this class can read or write it without the class lock.
   */
  public volatile static boolean initializing = false;
  private volatile static boolean initSucceeded = false;
  /**
   * Extra listeners; they receive only the next result, because the list is emptied after each
   * notification.
   */
  private static List<LGSdkInitCallback> callbacks = new ArrayList<>();

  /**
   * Runs a flow with the context-binding step alone (flag true); any Throwable, including one from
   * a null context, is swallowed.
   */
  static synchronized void runBasicInit(Context context) {
    try {
      TaskFlow flow = new TaskFlow();
      flow.add(new StepContextBind(context.getApplicationContext(), true));
      flow.start();
    } catch (Throwable ignored) {}
  }

  public static synchronized void init(Context context, LGSdkInitCallback callback) {
    initRequested = true;
    // The callback is wrapped before any check, so every rejection below also goes through the
    // wrapper.
    callback = new CrashCallbackWrapper().wrap(callback);

    // Must come first, because the checks after it dereference context; the failure codes are 4
    // for bad parameters, 5 for a non-main process, 3 if init already succeeded, and 2 if it is in
    // progress.
    if (context == null) {
      AppLogger.logWarn("init fail context = null");
      String failMsg = "参数错误 , context = null";
      if (callback != null) callback.onInitFailed(4, failMsg);
      InitReporter.reportFail("fail", "4", failMsg);
      InitReporter.reportFailDetail("", false, 4, failMsg);
      return;
    }

    // The only rejection that does not invoke the callback; it is only reported.
    if (!ProcessUtils.isMainProcess(context)) {
      LogCoreUtils.logInit("Call init on non main process...");
      String failMsg = "非主进程调用";
      InitReporter.reportFail("fail", "5", failMsg);
      InitReporter.reportFailDetail("", false, 5, failMsg);
      return;
    }

    if (isInitSucceeded()) {
      String failMsg = "初始化已成功重复调用";
      if (callback != null) callback.onInitFailed(3, failMsg);
      InitReporter.reportFail("fail", "3", failMsg);
      InitReporter.reportFailDetail("", false, 3, failMsg);
      return;
    }

    if (initializing) {
      String failMsg = "初始化过程中重复调用";
      if (callback != null)
        callback.onInitFailed(2, failMsg);
      InitReporter.reportFail("fail", "2", failMsg);
      InitReporter.reportFailDetail("", false, 2, failMsg);
      return;
    }

    // An absent key reads as the "" default and fails the same way as an empty stored value; app
    // name and channel are checked the same way below.
    if (TextUtils.isEmpty(StorageUtils.getString(context, "lg_app_id", ""))) {
      String failMsg = "参数错误 , lg_app_id = null";
      if (callback != null)
        callback.onInitFailed(4, failMsg);
      InitReporter.reportFail("fail", "4", failMsg);
      InitReporter.reportFailDetail("", false, 4, failMsg);
      return;
    }

    if (TextUtils.isEmpty(StorageUtils.getString(context, "lg_app_name_v2", ""))) {
      String failMsg = "参数错误 , lg_app_name_v2 = null";
      if (callback != null)
        callback.onInitFailed(4, failMsg);
      InitReporter.reportFail("fail", "4", failMsg);
      InitReporter.reportFailDetail("", false, 4, failMsg);
      return;
    }

    if (TextUtils.isEmpty(StorageUtils.getString(context, "lg_app_channel", ""))) {
      String failMsg = "参数错误 , lg_app_channel = null";
      if (callback != null)
        callback.onInitFailed(4, failMsg);
      InitReporter.reportFail("fail", "4", failMsg);
      InitReporter.reportFailDetail("", false, 4, failMsg);
      return;
    }

    // The flag and callback are set before GameSdkCoreInit.init, so a re-entrant init during that
    // call is rejected with code 2.
    initializing = true;
    initCallback = callback;
    GameSdkCoreInit.init(context);
  }

  public static synchronized void notifyInitSuccess(String app_id, String app_name,
      String app_chanel, String des) {

    // Flags are updated before callbacks run, so a callback that queries isInitSucceeded already
    // sees true.
    initSucceeded = true;
    initializing = false;
    StepPrivacyCheck.markInitSuccess();
    if (callbacks != null) {
      for (LGSdkInitCallback callback : callbacks) {
        if (callback != null) {
          callback.onInitSuccess(app_id, app_name, app_chanel, des);
        }
      }
      callbacks.clear();
    }
    if (initCallback != null) {
      initCallback.onInitSuccess(app_id, app_name, app_chanel, des);
      initCallback = null;
    }

    // The success report carries the current real-name status under a single extra key.
    Map<String, String> apiParams = new HashMap<>();
    apiParams.put("initialization_realname_status", RealNameStatus.getStatus());
    InitReporter.reportSuccess("success", "", "", apiParams);

    if (ConfigManager.AppConfig.isActiveDeviceAntiaddiction()) {
      LGSDKCore.dealDeviceRealNameVerified();
    }
  }

  @Keep
  public static synchronized void addSdkInitCallback(LGSdkInitCallback callback) {
    if (callback != null) {
      callbacks.add(callback);
    }
  }

  /**
   * Steps run in the order added; StepCallbackDispatch receives initCallback as it is at this
   * moment, so init must have stored it first, and the InitReportStep interceptor is attached
   * before start.
   */
  public static synchronized void runInitChain(Context context) {
    TaskFlow flow = new TaskFlow();

    flow.add(new StepContextBind(context.getApplicationContext(), false))
        .add(new StepPrivacyCheck()).add(new StepConfigLoad(context)).add(new StepLogSetup())
        .add(new StepNetwork());

    flow.add(new StepAnalytics());

    flow.add(new StepDeviceInit()).add(new StepCallbackDispatch(initCallback));

    flow.addInterceptor(new InitReportStep()).start();
  }

  public static synchronized boolean isInitSucceeded() {
    return initSucceeded;
  }

  public static synchronized boolean isInitializing() {
    return initializing;
  }

  public static synchronized boolean isInitRequested() {
    return initRequested;
  }

  /**
   * Not synchronized; returns null before an init call is accepted and after its result has been
   * delivered.
   */
  @Keep
  public static LGSdkInitCallback getInitCallback() {
    return initCallback;
  }
}
