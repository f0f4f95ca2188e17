package com.torbedor.iReader.core.softUpdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import com.dorvadex.xianRead.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's update check: asks the server for the version after the installed one, then sends message
 * MSG_UPDATE_CHECKED to the activity in front, whose screen calls onUpdateMessage to tell the user.
 */
public class SoftUpdateManager {

    public static final int MSG_UPDATE_CHECKED = 1111113;
    public static final String URL_SOFT_UPDATE = URL.URL_BASE_PHP + "/soft/update";

    /** The newer version the server offered last ({"versionName","desc"}), or null when there is none. */
    private static volatile JSONObject sUpdate;

    public static void checkUpdate() {
        String url = URL.appendURLParam(URL_SOFT_UPDATE) + "&version=" + installedVersion();
        PluginRely.getUrlString(false, url, new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int event, Object data, Object... args) {
                if (event == 5) {
                    try {
                        sUpdate = new JSONObject(String.valueOf(data)).getJSONObject("body").optJSONObject("update");
                    } catch (JSONException e) {
                        sUpdate = null;
                        APP.showToast(R.string.tip_net_error);
                        return;
                    }
                    APP.sendEmptyMessage(MSG_UPDATE_CHECKED);
                } else if (event == 0) {
                    APP.showToast(R.string.tip_net_error);
                }
            }
        }, null);
    }

    /** Tells the user the result of the last check: a dialog for a newer version, else a toast. */
    public static void onUpdateMessage(Activity activity) {
        JSONObject update = sUpdate;
        if (update == null) {
            APP.showToast(R.string.setting_update_latest);
        } else if (activity != null && !activity.isFinishing()) {
            new AlertDialog.Builder(activity).setTitle(update.optString("versionName"))
                    .setMessage(update.optString("desc")).setPositiveButton(android.R.string.ok, null).show();
        }
    }

    private static long installedVersion() {
        try {
            return APP.getAppContext().getPackageManager().getPackageInfo(APP.getAppContext().getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
