/*
 * Maps stored integer settings onto positions in ListPreference entries and shows the selected
 * entry as the summary, while subclasses supply initPreferenceItems to set up their own items.
 */
package com.torbedor.iReader.setting.ui;

import android.preference.ListPreference;

public abstract class AbsReaderFragmentSetting extends AbsFragmentSetting {

    /**
     * 更新时间选项
     */
    protected void updateDelayPreference(ListPreference preference, int interval) {
        if (preference == null) {
            return;
        }
        // Only the listed intervals move the selection: for example 15 selects index 2 and 12000
        // selects index 3. Any other value keeps the current index, so the summary below shows
        // whichever entry was already selected.
        switch (interval) {
            case 0:
                preference.setValueIndex(0);
                break;
            case 5:
                preference.setValueIndex(1);
                break;
            case 15:
                preference.setValueIndex(2);
                break;
            case 12000:
                preference.setValueIndex(3);
                break;
            default:
                break;
        }
        preference.setSummary(preference.getEntry());
    }

    /**
     * 更新开关
     */
    protected void updateTogglePreference(ListPreference preference, int enable) {
        if (preference == null) {
            return;
        }
        // Values other than 0 and 1 change nothing, and the summary then reflects the earlier
        // selection.
        switch (enable) {
            case 0:
                preference.setValueIndex(0);
                break;
            case 1:
                preference.setValueIndex(1);
                break;
        }
        preference.setSummary(preference.getEntry());
    }

    /**
     * 同步屏幕更新时间选项条目
     */
    protected void updateRotationPreference(ListPreference preference, int position) {
        if (preference == null) {
            return;
        }
        // The cases run 45, 90, 120 and then 0, so 0 selects the last entry, index 3, not the
        // first.
        switch (position) {
            case 45:
                preference.setValueIndex(0);
                break;
            case 90:
                preference.setValueIndex(1);
                break;
            case 120:
                preference.setValueIndex(2);
                break;
            case 0:
                preference.setValueIndex(3);
                break;
            default:
                break;
        }
        preference.setSummary(preference.getEntry());
    }

    /**
     * 初始化配置
     */
    protected abstract void initPreferenceItems();
}
