package com.dorvadex.xianRead.episode;

/** Whether the player can play the current source; an engine error that rules the source out clears it. */
public class PlaybackState {
    private static volatile boolean playable = true;

    public static void setPlayable(boolean value) {
        playable = value;
    }

    public static boolean isPlayable() {
        return playable;
    }
}
