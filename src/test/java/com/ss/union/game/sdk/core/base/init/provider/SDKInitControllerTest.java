/*
 * Exercises the gate in SDKInitController.init and its success path. Each callback writes a line
 * tagged with its name to the shared heard list, so order across callbacks can be asserted. A null
 * context and an application without stored app id, name and channel both fail with code 4. Once
 * the three values are stored, init reports success to a callback queued beforehand and then to
 * the caller's. A further init then fails with code 3.
 */
package com.ss.union.game.sdk.core.base.init.provider;

import android.app.Application;
import android.content.Context;

import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SDKInitControllerTest {
    /**
     * Shared by every callback from callback(), so one list holds the order of all their calls.
     */
    final List<String> heard = new ArrayList<>();

    LGSdkInitCallback callback(final String name) {
        return new LGSdkInitCallback() {
            public void onInitFailed(int code, String message) { heard.add(name + " fail " + code); }
            public void onInitSuccess(String appId, String appName, String channel, String des) {
                heard.add(name + " ok " + appId + "/" + appName + "/" + channel);
            }
        };
    }

    @Test
    public void gateRefusesBadCallsThenTheStepChainReportsSuccessOnce() {
        Application app = RuntimeEnvironment.getApplication();
        SDKInitController.init(null, callback("a"));
        SDKInitController.init(app, callback("b"));
        assertEquals(Arrays.asList("a fail 4", "b fail 4"), heard);
        assertFalse(SDKInitController.isInitializing());

        heard.clear();
        // The app id, name and channel are read from the lg_game_sdk preferences under these three
        // keys; commit writes them at once, so the init call below sees them.
        app.getSharedPreferences("lg_game_sdk", Context.MODE_PRIVATE).edit()
                .putString("lg_app_id", "100").putString("lg_app_name_v2", "Reader").putString("lg_app_channel", "store").commit();
        // A callback added before init is told of success first, ahead of the one passed to init.
        SDKInitController.addSdkInitCallback(callback("queued"));
        SDKInitController.init(app, callback("c"));
        assertEquals(Arrays.asList("queued ok 100/Reader/store", "c ok 100/Reader/store"), heard);
        assertTrue(SDKInitController.isInitSucceeded());
        assertFalse(SDKInitController.isInitializing());

        heard.clear();
        // After a success, another init is refused with code 3, and the callbacks from the earlier
        // run are not called again.
        SDKInitController.init(app, callback("d"));
        assertEquals(Arrays.asList("d fail 3"), heard);
    }
}
