/*
 * Checks the values AdCustomController hands out. The Android ID comes from Settings.Secure. OAID
 * and location use are allowed, and the location's latitude is 0. The IMEIs and the OAID are null.
 */
package com.dorvadex.xianRead.adcontroller;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdCustomControllerTest {

    @Test
    public void theAdSdkGetsTheDevicesAndroidIdAndTheAppsPrivacyAnswers() {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric lets the test write ANDROID_ID, so the controller's answer can be compared
        // with a known value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        AdCustomController controller = new AdCustomController(app);
        assertEquals("a1b2c3", controller.getAndroidId());
        assertTrue(controller.canUseOaid());
        assertTrue(controller.canReadLocation());
        assertEquals(0, controller.getLocation().getLatitude(), 0);
        assertNull(controller.getImeis());
        assertNull(controller.getOaid());
    }
}
