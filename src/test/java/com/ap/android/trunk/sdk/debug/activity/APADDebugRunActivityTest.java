/*
 * Robolectric tests of the ad debug run screen. open starts the screen from a host activity
 * through APADDebugRunActivity.start, then builds a live activity from the intent that start
 * produced. The tests click its buttons and read its log view. Results arrive through the main
 * looper, so each test idles it after a click before it checks the log and the button states.
 */
package com.ap.android.trunk.sdk.debug.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvadex.xianRead.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class APADDebugRunActivityTest {

    static APADDebugRunActivity open(String adType) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        APADDebugRunActivity.start(host, new APADDebugActivity.AdConfig(adType, "slot-9"));
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(APADDebugRunActivity.class, started).setup().get();
    }

    static String log(Activity a) {
        return ((TextView) a.findViewById(R.id.ap_logView)).getText().toString();
    }

    @Test
    public void rewardVideoLoadLogsTheNoFillAndFreesTheLoadButton() {
        APADDebugRunActivity screen = open("incentivized");
        Button load = screen.findViewById(R.id.ap_loadBtn);
        Button show = screen.findViewById(R.id.ap_showBtn);
        // The title joins the ad type and the slot: type incentivized with slot slot-9 gives
        // AD-incentivized-slot-9.
        assertEquals("AD-incentivized-slot-9", ((TextView) screen.findViewById(R.id.ap_titleView)).getText().toString());
        assertEquals(View.VISIBLE, show.getVisibility());

        load.performClick();
        // Load is disabled at once, before the looper has delivered any result.
        assertFalse(load.isEnabled());
        ShadowLooper.idleMainLooper();
        // The expected log is the start line, then a failure with reason 1,no ad. After it, load
        // is enabled again and show stays disabled.
        assertEquals("start load : slot-9\nload failed, reason: 1,no ad\n", log(screen));
        assertTrue(load.isEnabled());
        assertFalse(show.isEnabled());

        screen.findViewById(R.id.ap_clearLogBtn).performClick();
        assertEquals("", log(screen));
    }

    @Test
    public void splashAndBannerLoadAndShowWithOneButton() {
        // For splash and banner the show button is gone and the load button carries the combined
        // label. A failed load still re-enables it.
        for (String type : new String[]{"splash", "banner"}) {
            APADDebugRunActivity screen = open(type);
            Button load = screen.findViewById(R.id.ap_loadBtn);
            assertEquals(View.GONE, screen.findViewById(R.id.ap_showBtn).getVisibility());
            assertEquals("加载&展示", load.getText().toString());
            load.performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(type, log(screen).contains("fail"));
            assertTrue(type, load.isEnabled());
        }
    }
}
