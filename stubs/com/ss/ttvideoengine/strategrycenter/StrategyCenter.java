// Stand-in for the video engine SDK's strategy centre, which can't be had here: enabled once a listener is set.
package com.ss.ttvideoengine.strategrycenter;

public class StrategyCenter {
    public interface Listener {
        void businessEvent(int type, String event);
    }

    private static final StrategyCenter INSTANCE = new StrategyCenter();
    private volatile Listener listener;

    public static StrategyCenter getInstance() {
        return INSTANCE;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isEnabled() {
        return listener != null;
    }

    public Listener getListener() {
        return listener;
    }
}
