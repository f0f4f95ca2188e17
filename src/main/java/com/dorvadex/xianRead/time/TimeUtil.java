package com.dorvadex.xianRead.time;

import java.util.Locale;

public class TimeUtil {

    /** Milliseconds as "mm:ss", or "h:mm:ss" from one hour on; e.g. 65000 gives "01:05". */
    public static String formatTime(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
