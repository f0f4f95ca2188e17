// Stand-in for the video player SDK's player error (playerkit), which can't be had here: a message with an error code.
package com.bytedance.playerkit.player;

public class PlayerException extends Exception {
    /** The source names no URL the player could open. */
    public static final int CODE_SOURCE_INVALID = -499981;

    private final int code;

    public PlayerException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
