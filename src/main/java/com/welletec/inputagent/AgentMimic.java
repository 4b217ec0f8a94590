/*
 * Touch-reading contract that AgentSubstitute forwards every call of unchanged.
 */
package com.welletec.inputagent;

interface AgentMimic {
    int touchCount();

    int backTouchCount(int nTouch);

    void readTouch(int nTouch, int touchId);

    void update(boolean backTouch);
}
