package com.welletec.inputagent;

/**
 * Forwards all four calls unchanged to the wrapped AgentMimic. The mimic is not checked for null,
 * so a null one fails on the first forwarded call.
 */
@SuppressWarnings("all")
final class AgentSubstitute implements AgentMimic {
    int touchPhase;
    int fingerId;
    float position_x;
    float position_y;
    float deltaTime;
    private final AgentMimic mimic;

    public static AgentSubstitute build(final AgentMimic mimic) {
        return new AgentSubstitute(mimic);
    }

    private AgentSubstitute(final AgentMimic mimic) {
        this.mimic = mimic;
    }

    @Override
    public int touchCount() {
        return mimic.touchCount();
    }

    @Override
    public int backTouchCount(final int nTouch) {
        return mimic.backTouchCount(nTouch);
    }

    @Override
    public void readTouch(final int nTouch, final int touchId) {
        mimic.readTouch(nTouch, touchId);
    }

    @Override
    public void update(final boolean backTouch) {
        mimic.update(backTouch);
    }
}
