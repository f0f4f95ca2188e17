/*
 * Wires the settings screen's switches and rows to SettingPresenter, which the constructor
 * creates, so it already exists when any listener fires. The recommendation switch is saved
 * through PreferenceFetcher and is flipped back if saving fails. The logout row is shown only if
 * the user is signed in when the view is built, and onRefreshLogOut hides it after a logout.
 */
package com.torbedor.iReader.setting.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.dorvadex.xianRead.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.setting.model.PreferenceFetcher;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 * The settings screen: night mode and personal-recommendation switches, update check, cache clearing, fonts, profile,
 * privacy policy, user agreement, about, and log out (shown to a signed-in user only). The presenter does each action.
 */
public class FragmentSetting extends BaseFragment<SettingPresenter> {

    private View mLogout;

    public FragmentSetting() {
        // Creating the presenter here, before any view exists, means mPresenter is never null
        // inside the click and switch listeners.
        setPresenter(new SettingPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        Switch night = view.findViewById(R.id.setting_night);
        // The state is set before the listener is attached, so showing the current mode does not
        // call checkNightMode.
        night.setChecked(APP.isNightMode());
        night.setOnCheckedChangeListener((button, checked) -> mPresenter.checkNightMode(checked));
        final Switch recommend = view.findViewById(R.id.setting_recommend);
        recommend.setChecked(PluginRely.getEnableRecommend());
        recommend.setOnCheckedChangeListener((button, checked) -> {
            // A failed save flips the switch back. That change fires this listener again with the
            // old value: for example, a failed switch-on sets it to off, which calls
            // updateRecommendSwitch(false).
            if (!new PreferenceFetcher().updateRecommendSwitch(checked)) {
                button.setChecked(!checked);
            }
        });
        view.findViewById(R.id.setting_update).setOnClickListener(v -> mPresenter.checkUpdate());
        view.findViewById(R.id.setting_clear_cache).setOnClickListener(v -> mPresenter.clearCache());
        view.findViewById(R.id.setting_font).setOnClickListener(v -> mPresenter.startFont());
        view.findViewById(R.id.setting_user_info).setOnClickListener(v -> mPresenter.jumpToUserInfo());
        view.findViewById(R.id.setting_privacy).setOnClickListener(v -> mPresenter.onClickPrivacyPolicy());
        view.findViewById(R.id.setting_agreement).setOnClickListener(v -> mPresenter.onClickUseAgreement());
        view.findViewById(R.id.setting_about).setOnClickListener(v -> mPresenter.onSettingAbout());
        mLogout = view.findViewById(R.id.setting_logout);
        mLogout.setOnClickListener(v -> mPresenter.logout());
        // Visibility is decided only here and in onRefreshLogOut, so a login after the view was
        // built does not reveal the row.
        mLogout.setVisibility(PluginRely.isLoginSuccess() ? View.VISIBLE : View.GONE);
        return view;
    }

    /** The user logged out: there is no account left to log out of. */
    public void onRefreshLogOut() {
        // This stays null until onCreateView has run, so a logout notice that comes earlier is
        // ignored.
        if (mLogout != null) {
            mLogout.setVisibility(View.GONE);
        }
    }
}
