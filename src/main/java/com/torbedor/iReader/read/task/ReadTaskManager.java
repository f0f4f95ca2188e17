package com.torbedor.iReader.read.task;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.tools.DATE;

/** The reading tasks' state kept on the device: how often the 30-day task's chapter-end banner was shown today. */
public class ReadTaskManager {

    private static final ReadTaskManager INSTANCE = new ReadTaskManager();
    private static final String KEY_SHOWN = "thirty_task_shown_";

    public static ReadTaskManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onThirtyTaskItemShown() {
        String key = KEY_SHOWN + DATE.getDateYMD();
        SPHelper.getInstance().setLong(key, SPHelper.getInstance().getLong(key, 0) + 1);
    }
}
