/*
 * Runs a wrapped Handler's handleMessage and drops any RuntimeException it throws; Errors still
 * propagate.
 */
package com.dorvadex.xianRead.safe;

import android.os.Handler;
import android.os.Message;

/**
 * 吞掉Handler处理消息时抛出的运行时异常
 */
public class SafeHandlerCallback implements Handler.Callback {

    private final Handler target;

    public SafeHandlerCallback(Handler target) {
        this.target = target;
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            target.handleMessage(msg);
        } catch (RuntimeException ignored) {
        }
        // Returning true stops Handler.dispatchMessage from also calling its own handleMessage.
        return true;
    }
}
