/*
 * Checks that TTAdComponent.init reaches the ad module without calling its failure callback, and
 * that getSDKVersion then returns the SDK's VERSION constant.
 */
package com.ss.union.game.sdk.core.base.component;

import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TTAdComponentTest {

    @Test
    public void adModuleIsReachedByReflection() {
        List<String> failures = new ArrayList<>();
        // Each failure would add a code and message line, so an empty list shows init called back
        // with no failure.
        TTAdComponent.init((code, message) -> failures.add(code + " " + message));

        assertEquals(new ArrayList<String>(), failures);
        assertEquals(TTAdSdk.VERSION, TTAdComponent.getSDKVersion());
    }
}
