/*
 * Checks AdUtil's per-day counter, which is kept in the ad_today_count preferences under the key
 * itself plus a _day entry holding the day it counts for.
 */
package com.torbedor.iReader.module.idriver.ad;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AdUtilTest {

    @Test
    public void countsPerDayAndAnEarlierDayReadsZero() {
        String key = "sp_key_shortplay_add_shelf_count";
        assertEquals(0, AdUtil.getTodayCount(key));
        AdUtil.setTodayCount(key);
        AdUtil.setTodayCount(key);
        assertEquals(2, AdUtil.getTodayCount(key));

        RuntimeEnvironment.getApplication().getSharedPreferences("ad_today_count", Context.MODE_PRIVATE)
                .edit().putString(key + "_day", "20000101").apply();
        assertEquals(0, AdUtil.getTodayCount(key));
        AdUtil.setTodayCount(key);
        assertEquals(1, AdUtil.getTodayCount(key));
    }
}
