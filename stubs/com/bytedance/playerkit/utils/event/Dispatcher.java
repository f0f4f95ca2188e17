// Stand-in for the video player SDK's event dispatcher (playerkit), which can't be had here: hands each event to its
// listeners in the order they were added.
package com.bytedance.playerkit.utils.event;

import java.util.concurrent.CopyOnWriteArrayList;

public class Dispatcher {

    public interface EventListener {
        void onEvent(Event event);
    }

    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();

    public void addEventListener(EventListener listener) {
        if (listener != null) listeners.addIfAbsent(listener);
    }

    public void removeEventListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void dispatchEvent(Event event) {
        for (EventListener listener : listeners) listener.onEvent(event);
    }
}
