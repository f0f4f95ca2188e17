// Stand-in for the state-machine library's base state (lib.state.machine), which can't be had here.
package lib.state.machine.core.impl;

import android.util.Log;

import com.dorvadex.xianRead.event.StateEvent;

public abstract class BaseState {
    protected final StateMachine machine;

    public BaseState(StateMachine machine) {
        this.machine = machine;
    }

    public abstract StateType getState();

    public void onEvent(StateEvent event, boolean isApplicationEvent) {
        log("event " + event + (isApplicationEvent ? " of the application" : ""));
    }

    public void onLifecycleChanged(boolean isBg) {
    }

    public void onEnter() {
        log("enter");
    }

    protected void log(String msg) {
        Log.d("StateMachine", getState() + ": " + msg);
    }
}
