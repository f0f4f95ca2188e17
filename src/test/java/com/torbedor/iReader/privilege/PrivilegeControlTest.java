/*
 * Creates a PrivilegeControl through reflection and feeds GiveDurationListener two failing server
 * answers by hand: a JSON body with a non-zero code, then a null body. Each answer must clear the
 * shared isUploading flag. The first must be logged under the EventReporter tag with its code, and
 * neither may store the new-user gift key. grantFreeDuration is then expected to end in
 * UnsatisfiedLinkError.
 */
package com.torbedor.iReader.privilege;

import com.torbedor.iReader.DB.SPHelperTemp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The privilege rules are native code bound by the protector, which can't be had: the Java listeners still read
 * the server's answers, and the rules themselves are not there.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivilegeControlTest {

    @Test
    public void answersAreReadAndTheNativeRulesAreMissing() throws Exception {
        Constructor<PrivilegeControl> constructor = PrivilegeControl.class.getDeclaredConstructor();
        // setAccessible lets the test call the declared no-argument constructor whatever its
        // access level, giving this test an instance of its own.
        constructor.setAccessible(true);
        PrivilegeControl control = constructor.newInstance();
        // The flag is raised before each event, so the assertion after it shows that the listener
        // itself lowered it.
        control.isUploading = true;
        new PrivilegeControl.GiveDurationListener(control, 30).onHttpEvent(null, 5, "{\"code\":40001,\"msg\":\"usr missing\"}");
        assertFalse(control.isUploading);
        assertTrue(logged("privilege_gift_not_given: 一次性赠送时长，上报失败了--返回的 code!=0，40001"));
        control.isUploading = true;
        new PrivilegeControl.GiveDurationListener(control, 30).onHttpEvent(null, 0, null);
        assertFalse(control.isUploading);
        // getLong returns the default 0 when nothing was stored under the key, so this shows
        // neither failure saved a gift time.
        assertEquals(0, SPHelperTemp.getInstance().getLong("sp_key_give_tts_duration_new_user_first", 0));
        try {
            control.grantFreeDuration();
            fail("the protector's native code answered");
        } catch (UnsatisfiedLinkError expected) {
        }
    }

    private static boolean logged(String text) {
        // Only messages captured for the EventReporter tag are searched, and they must match in
        // full, so any change to the wording or to the appended code fails the check.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventReporter")) {
            if (item.msg.equals(text)) {
                return true;
            }
        }
        return false;
    }
}
