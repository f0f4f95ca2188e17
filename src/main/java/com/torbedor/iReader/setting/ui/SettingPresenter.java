/*
 * Handles the actions of the settings screen: night mode, update check, cache clearing, the legal
 * pages, the about page, fonts, profile editing and logout. Most of these also record a click
 * event with page type "setting". Background work reports back through the view's Handler, and
 * handleMessage consumes the update and cache-done messages before passing any others to the base
 * presenter. The cache-clean task is kept in a field, so only one runs until its completion
 * message clears it. Logout shows a confirm dialog first, and the actual logout runs in the dialog
 * listener.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Intent;
import android.os.Message;
import android.support.v4.util.ArrayMap;

import com.dorvadex.xianRead.R;
import com.torbedor.iReader.Entrance.EntranceNavigator;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.manager.BookShelfData;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.core.softUpdate.SoftUpdateManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.dync.DynamicPluginManager;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.ActivityAbout;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

public class SettingPresenter extends FragmentPresenter<FragmentSetting> {
    /**
     * Created on the first night-mode toggle and reused afterwards.
     */
    private ConfigChanger mConfigChanger;

    /**
     * Non-null while a cache clean is running, and set back to null when message 900 arrives.
     */
    private CacheCleanTask mThreadCleanCache;

    public SettingPresenter(FragmentSetting view) {
        super(view);
        mView = view;
    }

    /**
     * 检查夜间模式
     */
    public void checkNightMode(boolean enable) {
        if (mConfigChanger == null) {
            mConfigChanger = new ConfigChanger();
        }
        mConfigChanger.enableNightMode(enable, false);

        // 夜间模式统计
        eventSwitch("night_mode", enable ? "open" : "close");
    }

    private void eventItem(String resType) {
        EventMapData map = new EventMapData();
        map.page_type = "setting";
        map.cli_res_type = resType;
        Util.clickEvent(map);
    }

    /**
     * Unlike eventItem, this adds an ext map holding the switch state, for example resource
     * "night_mode" with type "open".
     */
    private void eventSwitch(String resType, String type) {
        EventMapData map = new EventMapData();
        map.page_type = "setting";
        map.cli_res_type = resType;
        ArrayMap<String, String> ext = new ArrayMap<>();
        ext.put("type", type);
        map.ext = ext;
        Util.clickEvent(map);
    }

    /**
     * 检查更新
     */
    public void checkUpdate() {
        SoftUpdateManager.checkUpdate();
        eventItem("update");
    }

    /**
     * 清除本地缓存
     */
    public void clearCache() {
        // Repeated taps while a clean is running start no second task, but the click event is
        // still logged each time.
        if (mThreadCleanCache == null) {
            mThreadCleanCache = new CacheCleanTask(getView().getHandler(), PATH.getCacheDir());
            mThreadCleanCache.start();
        }
        eventItem("clear_cache");
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean result = false;
        switch (msg.what) {
            // 软件更新消息
            case 1111113:
                SoftUpdateManager.onUpdateMessage(getView().getActivity());
                result = true;
                break;
            // 缓存清理完成
            case 900:
                // Clearing the field lets the next clearCache call start a fresh task.
                mThreadCleanCache = null;
                APP.sendEmptyMessage(4);
                APP.showToast(APP.getResources().getString(R.string.clean_cache_succ));
                result = true;
                break;
        }
        // Messages not handled here fall through to FragmentPresenter.
        if (result) {
            return true;
        } else {
            return super.handleMessage(msg);
        }
    }

    /**
     * 隐私策略
     */
    public void onClickPrivacyPolicy() {
        EntranceNavigator.openUrl(URL.URL_BASE_PHP + "/fe3/zybook/other/statement/privacy_v3.html");
    }

    /**
     * 用户协议
     */
    public void onClickUseAgreement() {
        EntranceNavigator.openUrl(URL.URL_BASE_PHP + "/fe3/zybook/other/statement/agreement.html");
    }

    /**
     * 关于我们
     */
    public void onSettingAbout() {
        Intent intent = new Intent(getView().getActivity(), ActivityAbout.class);
        APP.startActivity(intent);
        Util.overridePendingTransition(getView().getActivity(), R.anim.push_left_in, R.anim.push_left_out);
        eventItem("about");
    }

    /**
     * 字体管理
     */
    public void startFont() {
        Plugin.startFont(getView().getActivity(), null, 0, false);
        eventItem("font");
    }

    /**
     * 资料编辑
     */
    public void jumpToUserInfo() {
        Runnable runner = new Runnable() {
            @Override
            public void run() {
                // The runner may run later, after a login finishes, so the view and activity are
                // checked again at that point.
                if (getView() != null && getView().getActivity() != null) {
                    String url = Util.pinUrlParam(URL.URL_USER_INFO, "");
                    DynamicPluginManager.startPage(getView().getActivity(), url, null);
                }
            }
        };
        // If the user is already logged in the page opens at once; otherwise it opens only after
        // login through AccountHelper.
        if (PluginRely.isLoginSuccess()) {
            runner.run();
        } else {
            AccountHelper.loginAndRun(getView().getActivity(), runner);
        }
        eventItem("data_edit");
    }

    /**
     * 注销账户
     */
    public void logout() {
        // The listener is registered before the dialog is shown. Only event ID 11 logs out, in
        // this order: stop all downloads, log out the account, refresh the view, then reset
        // bookshelf data.
        BEvent.event("exit_login");
        ((ActivityBase) getView().getActivity()).setDialogEventListener(new IDefaultFooterListener() {
            @Override
            public void onEvent(int eventID, Object obj) {
                // Every other event ID leaves the account untouched.
                if (eventID == 11) {
                    BatchDownloaderManager.instance().stopAllDownloads();
                    Account.getInstance().logout();
                    mView.onRefreshLogOut();
                    BookShelfData.getInstance().onLogout();
                }
            }
        }, null);
        ((ActivityBase) getView().getActivity()).getAlertDialogController().showBaseContentTxtAndBtnDialog(getView().getActivity(),
                APP.getString(R.string.logout_account_tip), "\u53d6\u6d88",
                "\u786e\u5b9a", true, true, false);
        // Logged as soon as the dialog is shown, whether or not the user confirms.
        eventItem("logoff");
    }
}
