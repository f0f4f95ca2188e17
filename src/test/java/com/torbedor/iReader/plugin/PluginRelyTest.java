/*
 * Checks PluginRely and its helpers inside a running ActivityMain. It covers routing to URLs, the
 * main tab and plugins, the login guard, and utilities that post UI work, throttle clicks and map
 * JSON. Each start is read back with getNextStartedActivity right after it is made. The login part
 * changes the Account singleton and logs out again at the end, so no signed-in user carries into
 * other tests.
 */
package com.torbedor.iReader.plugin;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountHelper;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityMain;
import com.torbedor.iReader.plugin.dync.DynamicPluginManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PluginRelyTest {

    /**
     * Target type for jsonToObject, whose public fields name and count are filled from the JSON
     * keys of the same names.
     */
    public static class Tag {
        public String name;
        public int count;
    }

    @Test
    public void routerOpensUrlsPagesTheMainTabAndLoginGuardsItsContinuation() throws Exception {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        Bundle args = new Bundle();
        args.putString("from", "tags");
        PluginRely.startActivityOrFragment(activity, "https://pages.example/tag?id=7", args);
        Intent page = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://pages.example/tag?id=7", page.getDataString());
        // Extras from the Bundle are expected to be copied onto the view intent.
        assertEquals("tags", page.getStringExtra("from"));

        DynamicPluginManager.openUrl(activity, URL.URL_PRIVACY_AGREEMENT, null, 12, true);
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        assertEquals(12, forResult.requestCode);
        assertEquals(URL.URL_PRIVACY_AGREEMENT, forResult.intent.getDataString());
        // A start for result is recorded among the plain starts too, so it is taken off here
        // before the main-page intent is read.
        shadow.getNextStartedActivity();

        PluginRely.jumpToMainPage(activity, 2, "main://store");
        Intent main = shadow.getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), main.getComponent().getClassName());
        assertEquals(2, main.getIntExtra("main_tab", 0));
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        DynamicPluginManager.start(activity, "plugin_buy", null);
        assertNull(shadow.getNextStartedActivity());

        Account.getInstance().logout();
        boolean[] ran = {false};
        // With no one signed in, the continuation is held back rather than run.
        AccountHelper.loginAndRun(activity, () -> ran[0] = true);
        assertFalse("the sign-in stand-in signs no one in", ran[0]);
        Account.getInstance().loadFromJson(new JSONObject().put("name", "reader7").put("token", "t7"));
        // Once an account with a name and token is loaded, the continuation runs at once, before
        // the call returns.
        AccountHelper.loginAndRun(activity, () -> ran[0] = true);
        assertTrue(ran[0]);
        Account.getInstance().logout();
    }

    @Test
    public void helpersWorkFromAnyThreadOnTheCurrentActivity() throws Exception {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertSame(activity, PluginRely.getCurrActivity());

        Thread worker = new Thread(() -> {
            PluginRely.showProgressDialog("加载中...");
            PluginRely.showToast("已开启");
        });
        worker.start();
        worker.join();
        // The worker's dialog and toast are expected to be posted to the main looper, so nothing
        // shows until that looper is idled.
        assertNull("UI work waits for the UI thread", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已开启", ShadowToast.getTextOfLatestToast());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Called on the main thread, so the dismissal is visible at once.
        PluginRely.hideProgressDialog();
        assertFalse(progress.isShowing());

        assertFalse(PluginRely.inQuickClick());
        // A second call right after the first counts as a quick click, and once the clock has
        // moved on 600 ms the window is over.
        assertTrue(PluginRely.inQuickClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        assertFalse(PluginRely.inQuickClick());

        assertEquals(Account.getInstance().getName(), PluginRely.getUserName());
        assertEquals("100", PluginRely.getChannelId());
        assertFalse(PluginRely.getEnableNight());

        Tag tag = PluginRely.jsonToObject("{\"name\":\"悬疑\",\"count\":3}", Tag.class);
        assertEquals("悬疑", tag.name);
        assertEquals(3, tag.count);
        try {
            // Truncated JSON is expected to throw JSONException, and reaching fail() would mean it
            // was parsed.
            PluginRely.jsonToObject("{\"name\":", Tag.class);
            fail();
        } catch (JSONException expected) {
        }
    }
}
