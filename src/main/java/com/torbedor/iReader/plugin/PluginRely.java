package com.torbedor.iReader.plugin;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.dorvadex.xianRead.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountParams;
import com.torbedor.iReader.account.AccountRequestSigner;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.plugin.dync.DynamicPluginManager;
import com.torbedor.net.HttpChannel;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * What plug-ins and pages rely on from the app: routing, UI helpers, app flags, the account, and calls to the app's
 * server. Each call goes to the part of the app that does it.
 */
public class PluginRely {

    private static final String TAG = "PluginRely";
    private static final long QUICK_CLICK_MS = 500;

    public static final String URL_BASE_PHP = URL.URL_BASE_PHP;

    private static WeakReference<Activity> sCurrActivity = new WeakReference<>(null);
    private static ProgressDialog sProgressDialog;
    private static long sLastClick;

    /**
     * The Application calls it at start, so that the resumed activity is known.
     */
    public static void init(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                sCurrActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (sCurrActivity.get() == activity) {
                    sCurrActivity = new WeakReference<>(null);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    // ---- router

    public static void startActivityOrFragment(Activity activity, String url, Bundle args) {
        DynamicPluginManager.openUrl(activity, url, args, -1, false);
    }

    /**
     * Brings the main screen back to the top, telling it the tab to show and the url to open there.
     */
    public static void jumpToMainPage(Activity activity, int tab, String url) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("main_tab", tab);
        intent.putExtra("main_url", url);
        activity.startActivity(intent);
    }

    public static void login(Activity activity) {
        MineRely.login(activity, null, null, null);
    }

    // ---- UI helpers

    public static Activity getCurrActivity() {
        return sCurrActivity.get();
    }

    /**
     * Runs at once on the UI thread, else posts there.
     */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            IreaderApplication.getInstance().getHandler().post(task);
        }
    }

    public static void showToast(final String text) {
        runOnUiThread(() -> Toast.makeText(IreaderApplication.getInstance(), text, Toast.LENGTH_SHORT).show());
    }

    public static void showToast(int resId) {
        showToast(IreaderApplication.getInstance().getString(resId));
    }

    /**
     * Shows the message in a progress dialog over the current activity; a dialog already showing there takes the new
     * message.
     */
    public static void showProgressDialog(final String message) {
        runOnUiThread(() -> {
            Activity activity = getCurrActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (sProgressDialog == null || sProgressDialog.getOwnerActivity() != activity) {
                hideProgressDialog();
                sProgressDialog = new ProgressDialog(activity);
                sProgressDialog.setOwnerActivity(activity);
            }
            sProgressDialog.setMessage(message);
            sProgressDialog.show();
        });
    }

    public static void hideProgressDialog() {
        runOnUiThread(() -> {
            if (sProgressDialog != null) {
                if (!sProgressDialog.getOwnerActivity().isDestroyed()) {
                    sProgressDialog.dismiss();
                }
                sProgressDialog = null;
            }
        });
    }

    /**
     * True when the previous click that passed came less than half a second ago: the caller drops this one.
     */
    public static boolean inQuickClick() {
        long now = SystemClock.uptimeMillis();
        // a clock behind the last click (a test host starting its clock again) counts as a new start
        if (sLastClick != 0 && now >= sLastClick && now - sLastClick < QUICK_CLICK_MS) {
            return true;
        }
        sLastClick = now;
        return false;
    }

    public static int getDisplayWidth() {
        return IreaderApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static void loadImage(String url, final ZyImageLoaderListener listener, int width, int height, Bitmap.Config config) {
        final boolean[] loading = {true};
        Glide.with(IreaderApplication.getInstance()).asBitmap().load(url).format(format(config))
                .into(new CustomTarget<Bitmap>(width > 0 ? width : Target.SIZE_ORIGINAL, height > 0 ? height : Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        listener.onResponse(bitmap, url, loading[0]);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        listener.onError(new Exception("image load failed: " + url), url, errorDrawable);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
        loading[0] = false;
    }

    public static void loadImage(ImageView view, String url, int width, int height, int placeholderResId,
                                 Drawable errorDrawable, Bitmap.Config config) {
        Glide.with(view).load(url).placeholder(placeholderResId).error(errorDrawable).format(format(config))
                .override(width > 0 ? width : Target.SIZE_ORIGINAL, height > 0 ? height : Target.SIZE_ORIGINAL)
                .into(view);
    }

    private static DecodeFormat format(Bitmap.Config config) {
        return config == Bitmap.Config.RGB_565 ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888;
    }

    // ---- app flags and state

    public static boolean isDebuggable() {
        return (IreaderApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The app's night switch (APP.isNightMode). */
    public static boolean getEnableNight() {
        return APP.isNightMode();
    }

    /**
     * The personal-recommendation switch of the settings (preference "enable_recommend", on unless turned off).
     */
    public static boolean getEnableRecommend() {
        return PreferenceManager.getDefaultSharedPreferences(IreaderApplication.getInstance()).getBoolean("enable_recommend", true);
    }

    public static boolean isLoginSuccess() {
        return Account.getInstance().isLoggedIn();
    }

    public static String getUserName() {
        return Account.getInstance().getName();
    }

    public static String getChannelId() {
        return IreaderApplication.getInstance().getString(R.string.channel_id);
    }

    /**
     * The network type (ConnectivityManager.TYPE_*) as it is now; -1 without a connection.
     */
    public static int getNetTypeImmediately() {
        ConnectivityManager manager = (ConnectivityManager) IreaderApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected() ? network.getType() : -1;
    }

    /**
     * The app has no clock of the server's, so this is the phone's time in milliseconds.
     */
    public static long getServerTimeOrPhoneTime() {
        return System.currentTimeMillis();
    }

    /**
     * Reports that the user opened content (id) on a statistics page.
     */
    public static void readReport(String id, String statPage) {
        try {
            MineRely.sensorsTrack("read_report", new JSONObject().put("id", id).put("page", statPage));
        } catch (JSONException e) {
            Log.e(TAG, "read report", e);
        }
    }

    /**
     * Runs a command of the server's on the web plug-in's JavaScript bridge; that plug-in can't be had here, so the
     * command is logged.
     */
    public static void invokeJavascriptActionDoCommend(String command) {
        Log.i(TAG, "no JavaScript bridge for command " + command);
    }

    public static <T> T jsonToObject(String json, Class<T> type) throws JSONCodeException, JSONException {
        try {
            return JSON.parseObject(json, type);
        } catch (com.alibaba.fastjson.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    // ---- calls to the app's server

    /**
     * Hears how a call to the server ends, on a worker thread: event 0 failed (data: the reason), event 5 the answer's
     * text. args carry the tag the call was made with.
     */
    public interface IPluginHttpListener {
        <T> void onHttpEvent(int event, Object data, Object... args);
    }

    /**
     * The first argument selects nothing here (every caller passes false).
     */
    public static void getUrlString(boolean unused, String url, IPluginHttpListener listener, Object tag) {
        channel(listener, tag).get(url);
    }

    /**
     * Posts body as a form; the first argument is that of getUrlString.
     */
    public static void postUrlString(boolean unused, String url, IPluginHttpListener listener, Object tag, String body) {
        channel(listener, tag).postForm(url, body.getBytes(StandardCharsets.UTF_8));
    }

    private static HttpChannel channel(final IPluginHttpListener listener, final Object tag) {
        HttpChannel channel = new HttpChannel();
        channel.setListener((task, event, data) -> {
            if (listener != null && (event == 0 || event == 5)) {
                listener.onHttpEvent(event, data, tag);
            }
        });
        return channel;
    }

    public static String appendURLParam(String url) {
        return URL.appendURLParam(url);
    }

    public static void addSignParam(Map<String, String> params) {
        AccountRequestSigner.signParams(params);
    }

    public static void addSignParam(String url, Map<String, String> params) {
        AccountParams.addSignParams(url, params);
    }

    /**
     * Hears a download's states; the two ids name the item (book or chapter, and its part).
     */
    public interface OnDownloadStateChangedListener {
        void onStart(int bookId, int chapterId);

        void onProgressChanged(int bookId, int chapterId, int progress);

        void onError(int bookId, int chapterId, Exception e);

        void onStop(int bookId, int chapterId);

        void onCompleted(int bookId, int chapterId);

        void onCancelFee(int bookId, int chapterId);

        void onWait(int bookId, int chapterId);

        void onLoadTasker(int bookId, int chapterId);
    }
}
