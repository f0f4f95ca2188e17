/*
 * Handles the PROCESS_DETECT state. A move to background sends the machine to detectExitState,
 * while a move to foreground is ignored; the timeout depends on whether the app is in the
 * background.
 */
package com.dorvadex.xianRead.state;

import lib.state.machine.core.impl.Monitor;
import lib.state.machine.core.impl.StateMachine;
import lib.state.machine.core.impl.StateType;

public class ProcessDetectState extends StateBase {

    public ProcessDetectState(StateMachine machine) {
        super(machine);
    }

    @Override
    public StateType getState() {
        return StateType.PROCESS_DETECT;
    }

    @Override
    public boolean handleLifecycleChange(boolean isBg) {
        // Going to foreground changes nothing here, and the method then returns false.
        if (isBg) {
            ((Monitor.Holder) null).instance.getClass();
            synchronized (machine) {
                machine.transitionTo(machine.detectExitState);
            }
        }
        return isBg;
    }

    /**
     * 10 * 60 * 1000 = 600000 ms in background versus 30 * 1000 = 30000 ms in foreground.
     */
    @Override
    public long getTimeout() {
        // 后台 10 分钟，前台 30 秒
        return isBackground ? 10 * 60 * 1000 : 30 * 1000;
    }

    @Override
    public boolean isRetryable() {
        return false;
    }
}
