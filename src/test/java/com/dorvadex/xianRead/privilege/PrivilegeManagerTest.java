/*
 * Checks that PrivilegeManager unlocks while the stored expiry stamp lies in the future. It
 * persists the stamp through SPHelper so a new manager sees it, announces an unlock once by local
 * broadcast, and forgets everything on clear. Expiry stamps are seconds since the epoch, built
 * from currentTimeMillis / 1000. The counting receiver is registered before any update so the
 * announcement can be counted.
 */
package com.dorvadex.xianRead.privilege;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torbedor.iReader.DB.SPHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrivilegeManagerTest {

    /**
     * Builds a PrivilegeInfo with only the expiry stamp and the date set.
     */
    static PrivilegeInfo info(long stamp, String date) {
        PrivilegeInfo info = new PrivilegeInfo();
        info.setExpireStamp(stamp);
        info.setExpireDate(date);
        return info;
    }

    @Test
    public void anUnexpiredPrivilegeUnlocksIsKeptEncryptedAnnouncedOnceAndCleared() {
        AtomicInteger broadcasts = new AtomicInteger();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.incrementAndGet();
            }
        }, new IntentFilter("com.torbedor.iReader.dj.unlockprivilegeBroadCast"));
        PrivilegeManager manager = new PrivilegeManager();
        assertFalse(manager.isUnlocked());

        long inAnHour = System.currentTimeMillis() / 1000 + 3600;
        // Two identical updates are sent but exactly one broadcast is expected, so an unchanged
        // privilege is not announced again.
        manager.updatePrivilege(info(inAnHour, "2030-01-01"));
        manager.updatePrivilege(info(inAnHour, "2030-01-01"));
        // Local broadcasts are delivered through the main looper, so the looper is drained before
        // counting.
        ShadowLooper.idleMainLooper();
        assertEquals(1, broadcasts.get());
        assertTrue(manager.isUnlocked());
        String stored = SPHelper.getInstance().getString("key_privilege_expire_time_stamp_unlock", "");
        // The stored value must be non-empty and must not contain the stamp as plain digits.
        assertFalse(stored.isEmpty() || stored.contains(String.valueOf(inAnHour)));

        PrivilegeManager reopened = new PrivilegeManager();
        assertTrue(reopened.isUnlocked());
        assertEquals("2030-01-01", reopened.getExpireDate());
        // A stamp one hour in the past (now + 3600 - 7200) locks the privilege again.
        reopened.updatePrivilege(info(inAnHour - 7200, "2020-01-01"));
        assertFalse("expired", reopened.isUnlocked());

        // After clearPrivilege a new manager reads as locked, so the stored value is gone too, and
        // the date resets to an empty string.
        reopened.clearPrivilege();
        assertFalse(new PrivilegeManager().isUnlocked());
        assertEquals("", reopened.getExpireDate());
    }
}
