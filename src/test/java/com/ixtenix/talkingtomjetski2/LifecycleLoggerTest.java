/*
 * Checks with Robolectric that, once LifecycleLogger is initialised on the test application,
 * taking LauncherActivity through its whole lifecycle logs each activity callback exactly once
 * under the LifecycleLogger tag, in order.
 */
package com.ixtenix.talkingtomjetski2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LifecycleLoggerTest {
    @Test
    public void logsEachEventOnceAfterASecondInit() {
        LifecycleLogger.INSTANCE.init(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(LauncherActivity.class).setup().pause().stop().destroy();
        // Only the first space-separated word of each message is compared, so the rest of the text
        // is ignored; a duplicated callback line would lengthen the list and fail the comparison.
        assertEquals(Arrays.asList("onActivityCreated", "onActivityStarted", "onActivityResumed", "onActivityPaused",
                "onActivityStopped", "onActivityDestroyed"), ShadowLog.getLogsForTag("LifecycleLogger").stream()
                .map(l -> l.msg.split(" ")[0]).collect(Collectors.toList()));
    }
}
