/*
 * Tracks one boolean pass result that arrives on the event bus with id -1200 and tells Unity to
 * poll for it. onEvent stores the latest value, and signal sends a single "AgeGateUpdate" message,
 * or records that one is waiting when no monitor is set. update then returns the change and
 * re-arms the signal.
 */
package com.welletec.o7bridge;

import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;
import com.unity3d.player.UnityPlayer;

public class AGM implements EventListener
{
    /**
     * CLEAR moves to SIGNALLED, or to WAITING when there is no monitor; setMonitor turns WAITING
     * into SIGNALLED, and update returns to CLEAR, so at most one message goes out per read.
     */
    private static final int UPDATE_CLEAR    = 0;
    private static final int UPDATE_WAITING  = 1;
    private static final int UPDATE_SIGNALLED  = 2;

    private static final int FIELD_WIDTH  = 2;
    private static final int FIELD_MASK  = (1 << FIELD_WIDTH) - 1;
    private static final int VALUE_NO = 0;
    private static final int VALUE_YES = 1;
    private static final int VALUE_NO_CHANGE = 2;

    private static String gMonitor;
    private static final Object gStatusLock = new Object();
    private static int gUpdateState;
    private static final Status gLatest = new Status();
    /**
     * Both start at VALUE_NO_CHANGE, so any first event counts as a change.
     */
    private static final Status gReported = new Status();

    public static void onCreate()
    {
        EventBus.getInstance().addListener(-1200, new AGM());
    }

    private static class Status
    {
        int passed = VALUE_NO_CHANGE;
        void copy(Status other) {
            passed = other.passed;
        }
    }

    /**
     * Accepts a Boolean or a String. parseBoolean yields yes only for "true" in any letter case,
     * so every other string counts as no. Other object types are ignored.
     */
    public void onEvent(int id, Object obj)
    {
        if (id == -1200)
        {
            synchronized (gStatusLock) {
                if (obj instanceof Boolean) {
                    gLatest.passed = (Boolean) obj ? VALUE_YES : VALUE_NO;

                    if (gReported.passed != gLatest.passed) {
                        signal();
                    }
                } else if (obj instanceof String) {
                    gLatest.passed = Boolean.parseBoolean((String) obj) ? VALUE_YES : VALUE_NO;

                    if (gReported.passed != gLatest.passed) {
                        signal();
                    }
                }
            }
        }
    }

    public static void setMonitor(String monitor)
    {
        synchronized (gStatusLock)
        {
            gMonitor = monitor;
            // Status update tracking is only relative to last read.
            // Setting a monitor in the absence of waiting status updates might in principle result
            // in multiple calls to the function each asking for a further update.
            if ((gUpdateState == UPDATE_WAITING) && (monitor != null))
            {
                UnityPlayer.UnitySendMessage(monitor, "AgeGateUpdate", "");
                gUpdateState = UPDATE_SIGNALLED;
            }
        }
    }

    /**
     * Returns yes or no only when the latest value differs from the last one read. For example, if
     * the last read was yes and the events false then true arrive before the next read, the result
     * is VALUE_NO_CHANGE.
     */
    public static int update()
    {
        int ret = VALUE_NO_CHANGE;
        synchronized (gStatusLock)
        {
            if (gReported.passed != gLatest.passed)
                ret = gLatest.passed;
            gReported.copy(gLatest);

            gUpdateState = UPDATE_CLEAR;
        }
        return ret;
    }

    /**
     * Callers hold gStatusLock.
     */
    private static void signal()
    {
        if (gUpdateState == UPDATE_CLEAR)
        {
            if (gMonitor == null)
            {
                gUpdateState = UPDATE_WAITING;
            }
            else
            {
                UnityPlayer.UnitySendMessage(gMonitor, "AgeGateUpdate", "");
                gUpdateState = UPDATE_SIGNALLED;
            }
        }
    }
}
