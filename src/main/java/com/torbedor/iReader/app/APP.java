package com.torbedor.iReader.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import android.net.Uri;

import com.dorvadex.xianRead.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * The app helper: the app context and resources, the activity in front and its handler, messages
 * to that handler, toasts, dialogs, progress dialogs, starting activities, the skin and the
 * edge-swipe flags that the back gesture reads.
 */
public class APP {

    /** True while an activity of the app is in front. */
    public static boolean sIsFontground;

    /** The skin the views draw with. */
    public static Theme mITheme = new Theme();

    private static WeakReference<Activity> sCurrActivity;
    private static ProgressDialog sProgressDialog;
    private static boolean sEnableScrollToLeft;
    private static boolean sEnableScrollToRight;

    public interface ProgressCancelListener {
        void onCancel(Object obj);
    }

    /**
     * Skins: only the default skin is shipped, so no resource has a themed drawable.
     */
    public static class Theme {
        public static final String DEFAULT_SKIN = "skin_default";

        public boolean isCurrDefaultSkin(String skin) {
            return TextUtils.isEmpty(skin) || DEFAULT_SKIN.equals(skin);
        }

        /** The skin's drawable for the resource, or null to use the plain resource. */
        public Drawable theme(int resId) {
            return null;
        }
    }

    public static Context getAppContext() {
        return IreaderApplication.getInstance();
    }

    public static Resources getResources() {
        return getAppContext().getResources();
    }

    public static String getString(int resId) {
        return getAppContext().getString(resId);
    }

    public static void getMetrics(DisplayMetrics metrics) {
        metrics.setTo(getResources().getDisplayMetrics());
    }

    public static int getPreferenceMode() {
        return Context.MODE_PRIVATE;
    }

    /** Set by ActivityBase when one of its activities comes to the front or goes away. */
    public static void setCurrActivity(Activity activity) {
        sCurrActivity = activity == null ? null : new WeakReference<>(activity);
    }

    public static Activity getCurrActivity() {
        return sCurrActivity == null ? null : sCurrActivity.get();
    }

    /** The handler of the activity in front, or null when none of the app's activities is. */
    public static Handler getCurrHandler() {
        Activity activity = getCurrActivity();
        return activity instanceof ActivityBase ? ((ActivityBase) activity).getHandler() : null;
    }

    /** Messages go to the handler of the activity in front; with none they are dropped. */
    public static void sendMessage(Message msg) {
        Handler handler = getCurrHandler();
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    public static void sendEmptyMessage(int what) {
        sendMessage(Message.obtain(null, what));
    }

    public static void sendMessage(int what, Object obj) {
        sendMessage(Message.obtain(null, what, obj));
    }

    public static void sendMessage(int what, Object obj, int arg1) {
        sendMessage(Message.obtain(null, what, arg1, 0, obj));
    }

    public static void showToast(final String msg) {
        runOnUiThread(() -> Toast.makeText(getAppContext(), msg, Toast.LENGTH_SHORT).show());
    }

    public static void showToast(int resId) {
        showToast(getString(resId));
    }

    public static void startActivity(Intent intent) {
        Activity activity = getCurrActivity();
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            getAppContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** A two-button dialog (cancel, confirm) on the activity in front. */
    public static void showDialog(String title, String content, IDefaultFooterListener listener, Object obj) {
        showDialog(title, content, R.array.alert_btn_d, listener, obj);
    }

    /** A dialog on the activity in front with the buttons of a string array; none without such an activity. */
    public static void showDialog(final String title, final String content, final int buttonsRes,
            final IDefaultFooterListener listener, final Object obj) {
        runOnUiThread(() -> {
            Activity activity = getCurrActivity();
            if (!(activity instanceof ActivityBase) || activity.isFinishing()) {
                return;
            }
            ActivityBase base = (ActivityBase) activity;
            base.setDialogEventListener(listener, obj);
            base.getAlertDialogController().showDialog(base, content, title, buttonsRes, true);
        });
    }

    /** One progress dialog at a time on the activity in front; cancelling it tells the listener. */
    public static void showProgressDialog(final String msg, final ProgressCancelListener listener, final Object obj) {
        runOnUiThread(() -> {
            hideProgressDialog();
            Activity activity = getCurrActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setMessage(msg);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(d -> {
                if (listener != null) {
                    listener.onCancel(obj);
                }
            });
            dialog.show();
            sProgressDialog = dialog;
        });
    }

    public static void hideProgressDialog() {
        runOnUiThread(() -> {
            if (sProgressDialog != null) {
                if (sProgressDialog.isShowing()) {
                    sProgressDialog.dismiss();
                }
                sProgressDialog = null;
            }
        });
    }

    /** Set by a pager that has reached its left end during a swipe. */
    public static void setEnableScrollToLeft(boolean enable) {
        sEnableScrollToLeft = enable;
    }

    /** Set by a pager that has reached its first page during a right swipe: the swipe may go back. */
    public static void setEnableScrollToRight(boolean enable) {
        sEnableScrollToRight = enable;
    }

    public static boolean isEnableScrollToRight() {
        return sEnableScrollToRight;
    }

    /**
     * The app's night switch, kept in the general settings (Config_General.mEnableNight, the one night flag):
     * activities that support night mode shade their window while it is on.
     */
    public static void setNightMode(boolean night) {
        ConfigMgr.getInstance().getGeneralConfig().enableNight(night);
        Activity activity = getCurrActivity();
        if (activity instanceof ActivityBase) {
            ((ActivityBase) activity).refreshNightMode();
        }
    }

    public static boolean isNightMode() {
        return ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
    }

    /**
     * Fetches the server's information on the store books of ids (comma-separated) and keeps it in the book table's
     * "extra" table, off the main thread.
     */
    public static void getBooksExtraInfo(String ids) {
        String url = URL.appendURLParam(URL.URL_BASE_PHP + "/book/extra") + "&bookIds=" + Uri.encode(ids);
        PluginRely.getUrlString(false, url, new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int event, Object data, Object... args) {
                if (event != 5) {
                    return;
                }
                try {
                    JSONArray books = new JSONObject(String.valueOf(data)).getJSONArray("body");
                    for (int i = 0; i < books.length(); i++) {
                        JSONObject book = books.getJSONObject(i);
                        DBAdapter.getInstance().putExtraInfo(book.getInt("bookId"), book.getJSONObject("info").toString());
                    }
                } catch (JSONException e) {
                    LOG.E("APP", "book extra info", e);
                }
            }
        }, null);
    }

    private static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            IreaderApplication.getInstance().getHandler().post(r);
        }
    }
}
