// Stand-in for the state-machine library's machine (lib.state.machine), which can't be had here: it enters the state
// it is moved to; an event in the idle state moves it to the idle state's exit.
package lib.state.machine.core.impl;

public class StateMachine {
    /** Where the idle state goes on. */
    public BaseState idleExitState;
    /** Where the process-detect state goes on. */
    public BaseState detectExitState;

    public synchronized void transitionTo(BaseState state) {
        if (state != null) {
            state.onEnter();
        }
    }

    public void handleIdleEvent() {
        transitionTo(idleExitState);
    }
}
