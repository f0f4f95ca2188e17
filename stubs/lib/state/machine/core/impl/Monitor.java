// Stand-in for the state-machine library's lifecycle monitor (lib.state.machine), which can't be had here.
package lib.state.machine.core.impl;

public class Monitor {
    public static class Holder {
        public static final Monitor instance = new Monitor();
    }
}
