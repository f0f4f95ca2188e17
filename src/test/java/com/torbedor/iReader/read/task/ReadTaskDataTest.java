/*
 * Round-trips a ThirtyTaskData through a Parcel and checks that its derived checks come out the
 * same on the copy. It also checks the default and set show position of NewUsrGiftData, and the
 * fallback ConfigItem uses for a zero step time.
 */
package com.torbedor.iReader.read.task;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The 30-day task's checks across a parcel, the new-user gift's position and the task config's step. */
@RunWith(RobolectricTestRunner.class)
public class ReadTaskDataTest {

    @Test
    public void taskDataKeepsItsRulesAcrossAParcel() {
        ThirtyTaskData task = new ThirtyTaskData();
        // With taskType 1, days 8 and status 3 the copy must be over its day limit and finished,
        // and must not count as another task type.
        task.taskType = 1;
        task.days = 8;
        task.status = 3;
        task.url = "/welfare";
        Parcel parcel = Parcel.obtain();
        task.writeToParcel(parcel, 0);
        // The position is rewound to 0 after writing. createFromParcel would otherwise start
        // reading at the end of the data.
        parcel.setDataPosition(0);
        ThirtyTaskData copy = ThirtyTaskData.CREATOR.createFromParcel(parcel);
        assertTrue(copy.isOverDayLimit());
        assertTrue(copy.isFinished());
        assertFalse(copy.isOtherTaskType());
        assertEquals("/welfare", copy.url);

        NewUsrGiftData gift = new NewUsrGiftData();
        // With no position set, "reading" is returned. Once a position is set, that value is
        // returned instead.
        assertEquals("reading", gift.getShowPositionOrDefault());
        gift.setShowPosition("bookstore");
        assertEquals("bookstore", gift.getShowPositionOrDefault());

        ConfigItem item = new ConfigItem();
        // A step time of 0 is not kept. getStepTime falls back to the local constant.
        item.setStepTime(0);
        assertEquals(ReadTaskConst.LOCAL_READ_TASK_STEPTIME, item.getStepTime());
    }
}
