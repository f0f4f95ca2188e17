// Stand-in for the game SDK's ReflectException, which can't be had here.
package com.ss.union.game.sdk.common.util.reflect;

public class ReflectException extends RuntimeException {
    public ReflectException(Throwable cause) {
        super(cause);
    }
}
