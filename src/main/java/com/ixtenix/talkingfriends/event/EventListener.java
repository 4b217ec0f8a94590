/*
 * The callback that EventBus.fireEvent calls with the event id and its data.
 */
package com.ixtenix.talkingfriends.event;

public interface EventListener {
    void onEvent(int eventId, Object data);
}
