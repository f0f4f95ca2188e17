package com.dorvadex.xianRead.state;

import lib.state.machine.core.impl.BaseState;
import lib.state.machine.core.impl.StateMachine;

/**
 * A state of the background/foreground detection that handles the app's lifecycle changes itself and waits a time
 * that depends on whether the app is in the background.
 */
public abstract class StateBase extends BaseState {

    protected boolean isBackground;

    public StateBase(StateMachine machine) {
        super(machine);
    }

    @Override
    public void onLifecycleChanged(boolean isBg) {
        super.onLifecycleChanged(isBg);
        isBackground = isBg;
        handleLifecycleChange(isBg);
    }

    /** True when the change was handled. */
    public abstract boolean handleLifecycleChange(boolean isBg);

    /** How long the state lasts, in milliseconds. */
    public abstract long getTimeout();

    public abstract boolean isRetryable();
}
