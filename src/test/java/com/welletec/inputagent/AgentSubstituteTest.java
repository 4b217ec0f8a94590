/*
 * Checks that AgentSubstitute.build wraps an AgentMimic so that all four calls reach it: the two
 * count queries return the mimic's values and the two void calls are recorded in the order they
 * were made.
 */
package com.welletec.inputagent;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgentSubstituteTest {
    @Test
    public void buildForwardsTheFourCalls() {
        List<String> calls = new ArrayList<>();
        AgentSubstitute agent = AgentSubstitute.build(new AgentMimic() {
            public int touchCount() { return 3; }
            public int backTouchCount(int nTouch) { return nTouch + 1; }
            public void readTouch(int nTouch, int touchId) { calls.add(nTouch + ":" + touchId); }
            public void update(boolean backTouch) { calls.add("update " + backTouch); }
        });
        assertEquals(3, agent.touchCount());
        // A result of 5 for 4 shows both that the argument reaches the mimic unchanged and that
        // its result comes back unchanged.
        assertEquals(5, agent.backTouchCount(4));
        agent.readTouch(1, 2);
        agent.update(true);
        assertEquals(Arrays.asList("1:2", "update true"), calls);
    }
}
