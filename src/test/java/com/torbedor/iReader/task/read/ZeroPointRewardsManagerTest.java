/*
 * Checks the before-dawn bonus window, its coefficient and the check for whether a bonus is
 * configured, through the manager's companion. The default time zone is set to Asia/Shanghai for
 * the test. The window is checked against timestamps built on today's local date: 02:00 falls
 * inside 00:00 to 05:00 and 09:00 does not.
 */
package com.torbedor.iReader.task.read;

import com.torbedor.iReader.read.task.BeforeDawnBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The before-dawn bonus window is today's local hours, in any time zone. */
@RunWith(RobolectricTestRunner.class)
public class ZeroPointRewardsManagerTest {

    @Test
    public void windowIsLocalTimeAndCoefficientComesFromTheConfig() {
        TimeZone zone = TimeZone.getDefault();
        // The default time zone is process-wide, so the finally block puts the old one back for
        // other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            BeforeDawnBean bean = new BeforeDawnBean();
            bean.startTime = "00:00:00";
            bean.endTime = "05:00:00";
            bean.coefficient = 1.5f;
            Calendar now = Calendar.getInstance();
            now.set(Calendar.HOUR_OF_DAY, 2);
            assertTrue(ZeroPointRewardsManager.Companion.isInWithinAdditionalBonusTime(bean, now.getTimeInMillis()));
            now.set(Calendar.HOUR_OF_DAY, 9);
            assertFalse(ZeroPointRewardsManager.Companion.isInWithinAdditionalBonusTime(bean, now.getTimeInMillis()));
            assertEquals(1.5f, ZeroPointRewardsManager.Companion.getAdditionalRewardsCoefficient(bean), 0f);
            // An empty end time makes the bonus count as not configured.
            bean.endTime = "";
            assertFalse(ZeroPointRewardsManager.Companion.isConfigAdditionalRewards(bean));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
