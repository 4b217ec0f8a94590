/*
 * Maps each event id to the list of listeners registered for it. addListener and the lookup in
 * fireEvent share the instance lock, and listeners run after that lock is released.
 */
package com.ixtenix.talkingfriends.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide bus: listeners register for an event id and fireEvent calls them in order of
 * registration, on the firing thread.
 */
public class EventBus {
    private static final EventBus instance = new EventBus();
    private final Map<Integer, List<EventListener>> listeners = new HashMap<>();

    public static EventBus getInstance() {
        return instance;
    }

    public synchronized void addListener(int eventId, EventListener listener) {
        List<EventListener> list = listeners.get(eventId);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(eventId, list);
        }
        // A listener registered twice for the same id is kept once, so it is called once per fire.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void fireEvent(int eventId, Object data) {
        List<EventListener> list;
        synchronized (this) {
            list = listeners.get(eventId);
            // An id with no listeners is ignored.
            if (list == null) {
                return;
            }
            // The copy lets a listener register others while a fire is running without changing
            // the list being walked. An exception from onEvent propagates and skips the listeners
            // after it.
            list = new ArrayList<>(list);
        }
        for (EventListener listener : list) {
            listener.onEvent(eventId, data);
        }
    }
}
