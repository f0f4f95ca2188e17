/*
 * A single shared controller: the constructor is private and the instance is held in a volatile
 * static field. Most of its behaviour is in native methods bound by the static block. The Java
 * code covers the one-time grant decision in grantFreeDuration and the HTTP callbacks for the
 * one-time and daily grants. Those listeners clear the isUploading and isDailyUploading flags they
 * share with the instance, then call back into its native methods. RewardDialogTask shows a
 * RewardDialog only when the app is in the foreground and a live activity exists; otherwise it
 * passes its callback to OooOO0o. The two small Runnables carry arguments for a later call to
 * timeManager.update or OoooO0O.
 */
package com.torbedor.iReader.privilege;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.dorvadex.xianRead.reward.DialogHelper;
import com.dorvadex.xianRead.reward.RewardDialog;
import com.dorvadex.xianRead.reward.TimeManager;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.adThird.EventReporter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

import np.dcc.protect.EntryPoint;

public class PrivilegeControl {
    /**
     * The value is 20 × 60 × 1000 = 1,200,000 ms, which fits easily in an int.
     */
    public static final int TWENTY_MINUTES_MS = 20 * 60 * 1000;
    public static final int DEFAULT_DAYS = 30;
    public static final int MAX_RETRY_COUNT = 5;
    private static final int NINETY = 90;

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_ACTIVE = 1;

    /**
     * GiveDurationListener clears this flag on both a response and a failure, so it never stays
     * set after a request finishes.
     */
    boolean isUploading;
    /**
     * DailyGiveListener clears this flag in the same way, on both a response and a failure.
     */
    boolean isDailyUploading;

    @NonNull
    private SessionState sessionState = new SessionState();
    private DialogHelper dialogHelper = new DialogHelper();
    /**
     * BoolIntRunnable reads this field, passing its stored flag and value to update.
     */
    TimeManager timeManager = new TimeManager();
    private RewardRecord rewardRecord = new RewardRecord();
    private TaskHelper taskHelper;
    /**
     * Being volatile, a write to this field from one thread is seen by reads on other threads.
     */
    private static volatile PrivilegeControl sInstance;

    // Binds the native implementations of this class's methods
    static {
        EntryPoint.stub(21);
    }

    /**
     * The constructor is private, so instances can only be created from inside this class.
     */
    private PrivilegeControl() {
    }

    public static native PrivilegeControl OooOOOo();

    public static native void OooOOO0();

    public native void Oooo0o(int currentTimeSeconds, boolean firstForegrounded, int unitDuration, Bundle bookInfo);

    public native void Oooo0o0(int currentTimeSeconds, boolean freeTag, int bookId);

    public native void Oooo0oo(int currentTimeSeconds, long duration, String chapId, String bookId, String rawBkId, String srcBkId);

    /**
     * Grants the one-time free duration, unless it is recorded locally as already given.
     */
    public void grantFreeDuration() {
        if (!OooOo0o()) {
            OooOo0();
        } else {
            // This branch calls through the static accessor OooOOOo() rather than this, and then
            // reports the event with its reason text.
            OooOOOo().OoooO00();
            EventReporter.reportEvent(EventReporter.EVENT_GIFT_NOT_GIVEN, "一次性赠送时长，本地记录给过");
        }
    }

    public native void OooO0oo(ArrayList list);

    public native void OooO();

    public native long OooOOo0();

    public native long OooOOOO();

    public native long OooOOo();

    public native long OooOo00();

    public native boolean OooOo0O(boolean isTrial, boolean freeForFlag);

    public native boolean OooOoO(boolean isTrial);

    public native boolean OooOoO0(boolean needCloud);

    public native boolean OooOoOO(boolean isTrial, Map tryStatus);

    public native boolean OooOooO();

    public native boolean OooOooo();

    public native void Oooo(PrivilegeInfo info);

    public native void OoooO0();

    public native void OoooO00();

    public native void OoooOO0();

    public native void OoooOoo();

    public native void Ooooo0o(int infoId);

    public native void OooooO0(boolean enabled, int value);

    public native void OooooOO(int value);

    public native void OooooOo();

    public native void Oooooo(Runnable successCallback, Runnable failCallback);

    public native void Oooooo0(final Runnable callback);

    public native void OooOO0();

    public native boolean Oooo00o();

    private native boolean OooOo();

    private native void OooOo0();

    private native boolean OooOo0o();

    public native boolean Oooo0();

    public native boolean Oooo000();

    public native boolean Oooo00O();

    public native boolean Oooo0O0();

    public native String OooOOO(int freeType);

    public native boolean Oooo0OO();

    public native void Ooooo00(boolean isUserSpeech);

    private native boolean OooOoo0(boolean change);

    public native void Ooooooo(long milliSeconds);

    private native void ooOO(int durationMins);

    private native void OoooOOo();

    private native void OoooOoO();

    private native void OoooooO(int menuDuration);

    final native void OoooOo0();

    final native void OooOO0O(Object json, Runnable callback);

    final native void OooOO0o(Runnable callback);

    final native void OoooO0O(int menuDuration);

    public native void OoooOOO();

    public native void o0OoOo0(boolean isUserSetting, long milliSeconds);

    public native void o000oOoO();

    private native void OoooO(int successCount);

    private native boolean OooOoo(boolean needConvertCloud, Map freeStatus);

    public native long OooOOoo();

    /**
     * This is an inner class so it can call Oooo on the enclosing instance. Items are handled in
     * list order, and an empty list is skipped through Util.isEmpty.
     */
    class PrivilegeRequestListener implements IHttpRequestListener<ArrayList<PrivilegeInfo>> {
        @Override
        public void onSuccess(ArrayList<PrivilegeInfo> o) {
            if (!Util.isEmpty(o)) {
                for (PrivilegeInfo data : o) {
                    // Each item is logged under the DJ_APM_OPEN_VIP tag before it is passed to
                    // Oooo.
                    LOG.APM_I(LOG.DJ_APM_OPEN_VIP, "网络请求结果：" + data.toString());
                    Oooo(data);
                }
            }
        }

        @Override
        public void onFailed(int type, String msg) {

        }
    }

    /**
     * This is a static nested class, so it keeps an explicit reference to the controller plus the
     * number of minutes the request was about.
     */
    static class GiveDurationListener implements OnHttpEventListener {

        final int minutes;
        final PrivilegeControl control;

        GiveDurationListener(PrivilegeControl privilegeControl, int minutesParam) {
            this.control = privilegeControl;
            this.minutes = minutesParam;
        }

        @Override
        public void onHttpEvent(HttpChannel bookHelper, int eventCode, Object resultParam) {
            switch (eventCode) {
                // 5: the response has arrived
                case 5:
                    // The flag is cleared before parsing, so a malformed reply cannot leave it
                    // set.
                    control.isUploading = false;
                    if (resultParam != null) {
                        boolean giveSuccess = false;
                        try {
                            // The result is cast to String. Any other payload type throws, which
                            // the catch below reports as a parse error.
                            JSONObject json = new JSONObject((String) resultParam);
                            // With org.json, a missing "code" reads as 0 and so takes the code-0
                            // branch.
                            int code = json.optInt("code");
                            if (code == 0) {
                                JSONObject body = json.optJSONObject("body");
                                if (body != null) {
                                    // A missing "status" reads as false and goes to the
                                    // already-given branch.
                                    boolean status = body.optBoolean("status");

                                    if (status) {
                                        EventReporter.reportEvent(EventReporter.EVENT_GIFT_GIVEN, "");
                                        giveSuccess = true;
                                        // The minutes are turned into milliseconds for Ooooooo.
                                        // For example, 30 minutes gives 30 × 60000L = 1,800,000
                                        // ms, and the long literal keeps the product from
                                        // overflowing an int.
                                        control.Ooooooo(minutes * 60000L);
                                        // The stored value is the count in minutes, not
                                        // milliseconds.
                                        SPHelperTemp.getInstance().setLong("sp_key_give_tts_duration_new_user_first", minutes);
                                    } else {
                                        control.OoooOo0();
                                        EventReporter.reportEvent(EventReporter.EVENT_GIFT_NOT_GIVEN, "一次性赠送时长，服务端返回已赠送过 status =false");
                                    }
                                }
                            } else {
                                EventReporter.reportEvent(EventReporter.EVENT_GIFT_NOT_GIVEN, "一次性赠送时长，上报失败了--返回的 code!=0，" + code);
                            }
                            // OoooOo0 also runs on the status-false path, but only a successful
                            // grant goes on to call OoooO0O with the minute count.
                            if (giveSuccess) {
                                control.OoooOo0();
                                control.OoooO0O(minutes);
                            }
                        } catch (Exception e) {
                            EventReporter.reportEvent(EventReporter.EVENT_GIFT_NOT_GIVEN, "一次性赠送时长，上报返回解析异常");
                        }
                    } else {
                        // This branch covers a response event whose payload is null.
                        EventReporter.reportEvent(EventReporter.EVENT_GIFT_NOT_GIVEN, "一次性赠送时长，上报失败了--返回的data is null");
                    }
                    break;
                // 0: the request failed
                case 0:
                    EventReporter.reportEvent(EventReporter.EVENT_GIFT_NOT_GIVEN, "一次性赠送时长，上报失败了");
                    control.isUploading = false;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * This static nested class keeps the controller and two callbacks, and the HTTP event decides
     * which of them goes where.
     */
    static class DailyGiveListener implements OnHttpEventListener {

        private final Runnable successCallback;
        private final Runnable failCallback;
        final PrivilegeControl control;

        DailyGiveListener(PrivilegeControl privilegeControl, Runnable success, Runnable fail) {
            this.control = privilegeControl;
            this.successCallback = success;
            this.failCallback = fail;
        }

        @Override
        public void onHttpEvent(HttpChannel bookHelper, int eventCode, Object resultParam) {
            switch (eventCode) {
                // 5: the response has arrived
                case 5:
                    control.isDailyUploading = false;
                    // On a response, the raw result and the fail callback go to OooOO0O first, and
                    // the success callback then goes to OooOO0o.
                    control.OooOO0O(resultParam, failCallback);
                    control.OooOO0o(successCallback);
                    break;
                // 0: the request failed
                case 0:
                    LOG.APM_D("TTS_免费时长", "PrivilegeControl: 每日赠送时长上报失败了");
                    EventReporter.logEvent(EventReporter.EVENT_GIFT_NOT_GIVEN, "分天或每日赠送，赠送时长上报失败了");
                    control.isDailyUploading = false;
                    // On failure, both callbacks go to OooOO0o, the success callback first and
                    // then the fail callback.
                    control.OooOO0o(successCallback);
                    control.OooOO0o(failCallback);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * This task decides, when it runs, whether a RewardDialog can be shown, and passes its
     * callback on either way.
     */
    static class RewardDialogTask implements Runnable {
        final PrivilegeControl control;
        final Runnable callback;

        RewardDialogTask(PrivilegeControl control, Runnable callback) {
            this.control = control;
            this.callback = callback;
        }

        @Override
        public void run() {
            // In the background no dialog is shown; the callback is handed to OooOO0o instead, and
            // the return skips the dialog.
            if (!APP.sIsFontground) {
                control.OooOO0o(callback);
                LOG.APM_D("TTS_免费时长", "后台时不显示弹窗，避免客诉");
                EventReporter.logEvent(EventReporter.EVENT_DAILY_GIFT_NO_DIALOG, "每日赠送,后台时不显示弹窗，避免客诉");
                return;
            }
            Activity curActivity = PluginRely.getCurrActivity();
            // A null, finishing or destroyed activity cannot host a dialog, so the same fallback
            // is taken.
            if (curActivity == null || curActivity.isFinishing() || curActivity.isDestroyed()) {
                control.OooOO0o(callback);
                LOG.APM_D("TTS_免费时长", "curActivity异常，不弹弹窗");
                EventReporter.logEvent(EventReporter.EVENT_DAILY_GIFT_NO_DIALOG, "每日赠送,curActivity异常，不弹弹窗");
                return;
            }
            RewardDialog dialog = new RewardDialog();
            // Here the callback is handed to the dialog instead of to OooOO0o.
            dialog.show(curActivity, callback);
        }
    }

    /**
     * This Runnable captures its arguments so that timeManager.update can run later, for example
     * when posted to another thread.
     */
    static class BoolIntRunnable implements Runnable {
        final PrivilegeControl control;
        final boolean flag;
        final int value;

        BoolIntRunnable(PrivilegeControl control, boolean flag, int value) {
            this.control = control;
            this.flag = flag;
            this.value = value;
        }

        @Override
        public void run() {
            control.timeManager.update(flag, value);
        }
    }

    /**
     * This Runnable captures one int so that OoooO0O can be called with it when the Runnable runs.
     */
    static class SetIntRunnable implements Runnable {
        final PrivilegeControl control;
        final int value;

        SetIntRunnable(PrivilegeControl control, int value) {
            this.control = control;
            this.value = value;
        }

        @Override
        public void run() {
            control.OoooO0O(value);
        }
    }

}
