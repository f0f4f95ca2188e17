/*
 * Handles the machine's IDLE state. Every event is passed to machine.handleIdleEvent after base
 * handling, and every lifecycle change, to foreground or background, moves the machine to
 * idleExitState.
 */
package com.dorvadex.xianRead.state;

import lib.state.machine.core.impl.BaseState;
import lib.state.machine.core.impl.StateMachine;
import lib.state.machine.core.impl.StateType;

import com.dorvadex.xianRead.event.StateEvent;

public class IdleState extends BaseState {

    public IdleState(StateMachine machine) {
        super(machine);
    }

    @Override
    public StateType getState() {
        return StateType.IDLE;
    }

    @Override
    public void onEvent(StateEvent event, boolean isApplicationEvent) {
        super.onEvent(event, isApplicationEvent);
        // Called after the base handler for every event, whether or not isApplicationEvent is set.
        machine.handleIdleEvent();
    }

    @Override
    public void onLifecycleChanged(boolean isBg) {
        super.onLifecycleChanged(isBg);
        log("life cycle change when state is idle, lifecycle change to back?: " + isBg);
        // The transition is made while holding the machine's lock, as in ProcessDetectState.
        synchronized (machine) {
            machine.transitionTo(machine.idleExitState);
        }
    }

    @Override
    public void onEnter() {
        super.onEnter();
    }
}
