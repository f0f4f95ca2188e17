// Stand-in for the state-machine library's state types (lib.state.machine), which can't be had here.
package lib.state.machine.core.impl;

public enum StateType {
    IDLE, PROCESS_DETECT
}
