/*
 * Exercises the settings fragment inside a bare activity by clicking its rows and checking night
 * mode, cache clearing, the update dialog, the activities started, the recommendation switch and
 * logout against the local app server. A second test checks how the reader settings page picks a
 * list entry's summary from a stored number. Night mode is process-wide, so an after hook turns it
 * off after every test.
 */
package com.torbedor.iReader.setting.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.ListPreference;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvadex.xianRead.R;
import com.torbedor.iReader.Wait;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.setting.model.PreferenceFetcher;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.activity.ActivityAbout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen's actions, the reader settings' list values and the recommendation switch. */
@RunWith(RobolectricTestRunner.class)
public class FragmentSettingTest {

    @After
    public void dayAgain() {
        APP.setNightMode(false);
    }

    @Test
    public void settingsActionsRun() throws Exception {
        // The update check, the recommendation switch and logout all talk to the local server, and
        // logout needs a signed-in user.
        AppServer.start();
        Wait.signInNewUser();
        ActivityBase activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        FragmentSetting fragment = new FragmentSetting();
        // commitNow attaches the fragment at once, so its view exists for the clicks below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View view = fragment.getView();

        view.findViewById(R.id.setting_night).performClick();
        assertTrue(APP.isNightMode());

        // A one-byte file inside a subfolder of the cache directory shows whether clearing reaches
        // nested files.
        String cached = PATH.getCacheDir() + "old/page.bin";
        new File(cached).getParentFile().mkdirs();
        FILE.writeFile(new byte[]{1}, cached);
        view.findViewById(R.id.setting_clear_cache).performClick();
        // Clearing ends with a toast; it is polled because the deletion finishes after the click
        // returns.
        Wait.until(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(cached).exists());

        view.findViewById(R.id.setting_update).performClick();
        // The update dialog appears only once the server's reply arrives, so the test polls for it
        // before reading its message.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("新增云书架搜索，修复已知问题", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        view.findViewById(R.id.setting_privacy).performClick();
        // Privacy opens a URL whose path ends in the versioned statement page. About starts the
        // about activity, whose first content child shows the app name followed by version 1.0.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("/statement/privacy_v3.html"));
        view.findViewById(R.id.setting_about).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityAbout.class.getName(), about.getComponent().getClassName());
        ViewGroup aboutContent = Robolectric.buildActivity(ActivityAbout.class, about).setup().get().findViewById(android.R.id.content);
        assertEquals(activity.getString(R.string.app_name) + " 1.0", ((TextView) aboutContent.getChildAt(0)).getText().toString());

        // A one-element array, so the anonymous receiver can set the flag that the test polls.
        final boolean[] changed = {false};
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changed[0] = true;
            }
        }, new IntentFilter("action_user_recommend_switch_change"));
        // The click toasts that the switch is off and sends the local broadcast, yet the stored
        // value still reads enabled until syncRecommendSwitch fetches the server's value.
        view.findViewById(R.id.setting_recommend).performClick();
        Wait.until(() -> changed[0]);
        assertEquals("已关闭", ShadowToast.getTextOfLatestToast());
        assertTrue(PluginRely.getEnableRecommend());
        PreferenceFetcher.syncRecommendSwitch();
        Wait.until(() -> !PluginRely.getEnableRecommend());
        // the fetch is allowed once a process; let the tests after this one fetch again
        Field gate = PreferenceFetcher.class.getDeclaredField("isFetchAllowed");
        gate.setAccessible(true);
        gate.set(null, true);

        // The logout row is visible only while signed in; confirming with the dialog's positive
        // button logs out and hides the row.
        assertEquals(View.VISIBLE, view.findViewById(R.id.setting_logout).getVisibility());
        view.findViewById(R.id.setting_logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> !Account.getInstance().isLoggedIn());
        assertEquals(View.GONE, view.findViewById(R.id.setting_logout).getVisibility());
        // The same row turns night mode back off.
        view.findViewById(R.id.setting_night).performClick();
        assertFalse(APP.isNightMode());
    }

    @Test
    public void readerSettingsPickTheEntryOfTheStoredValue() {
        // Both lists take stored values 0 to 3 from list(), so each summary is the entry at the
        // index the page picks.
        ListPreference delay = list("不延迟", "5秒", "15秒", "常亮");
        ListPreference rotation = list("45°", "90°", "120°", "不旋转");
        AbsReaderFragmentSetting page = new AbsReaderFragmentSetting() {
            @Override
            protected void initPreferenceItems() {
            }
        };
        // Both 12000 and 7 give the last entry, index 3.
        page.updateDelayPreference(delay, 12000);
        assertEquals("常亮", delay.getSummary());
        page.updateDelayPreference(delay, 7);
        assertEquals("常亮", delay.getSummary());
        // Rotation 0 gives the last entry, index 3, while the toggle update with 1 gives index 1,
        // so the two methods map numbers to entries differently.
        page.updateRotationPreference(rotation, 0);
        assertEquals("不旋转", rotation.getSummary());
        page.updateTogglePreference(rotation, 1);
        assertEquals("90°", rotation.getSummary());
    }

    /**
     * The values are fixed to 0 to 3 for any four entries, so an entry's index and its value
     * match.
     */
    private static ListPreference list(String... entries) {
        ListPreference preference = new ListPreference(APP.getAppContext());
        preference.setEntries(entries);
        preference.setEntryValues(new String[]{"0", "1", "2", "3"});
        return preference;
    }
}
