// Stand-in for the video player SDK's progress recorder (playerkit), which can't be had here: the last position
// (milliseconds) the player reached per media id, kept for the process.
package com.bytedance.playerkit.player.utils;

import java.util.concurrent.ConcurrentHashMap;

public class ProgressRecorder {
    private static final ConcurrentHashMap<String, Long> PROGRESS = new ConcurrentHashMap<>();

    public static void recordProgress(String mediaId, long position) {
        if (mediaId != null) PROGRESS.put(mediaId, position);
    }

    public static long getProgress(String mediaId) {
        Long position = mediaId == null ? null : PROGRESS.get(mediaId);
        return position == null ? 0 : position;
    }
}
