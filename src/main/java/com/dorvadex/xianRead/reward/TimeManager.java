package com.dorvadex.xianRead.reward;

/** The free listening time on offer: whether it runs and its minutes; PrivilegeControl updates it. */
public class TimeManager {

    private boolean mEnabled;
    private int mMinutes;

    public void update(boolean enabled, int minutes) {
        mEnabled = enabled;
        mMinutes = minutes;
    }
}
