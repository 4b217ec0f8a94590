/*
 * Checks ShellLogger's level filtering and formatting against the lines Robolectric captures for
 * the tag. At WARN, a formatted warning and a warning with a throwable are expected, and a debug
 * call is not. After configure sets ERROR for the package, a further warning is expected to be
 * dropped.
 */
package cn.alletia.nga.shell.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ShellLoggerTest {
    @Test
    public void levelsConfigureAndFormatting() {
        ShellLogger.setTag("NgaTest");
        ShellLogger.setLevel("WARN");
        ShellLogger.warn("a %d", 1);
        ShellLogger.debug("hidden");
        ShellLogger.warnThrowable(new IllegalStateException("boom"), "mended");
        // The test expects configure to return true and to change the current level to ERROR.
        assertTrue(ShellLogger.configure(Collections.singletonMap("cn.alletia", "ERROR")));
        assertEquals("ERROR", ShellLogger.currentLevelName());
        assertEquals("ERROR", ShellLogger.lookupLevel("cn.alletia"));
        // ShellLogger's class name, cn.alletia.nga.shell.logging.ShellLogger, starts with the
        // configured key, so it is expected to resolve to ERROR as well.
        assertEquals("ERROR", ShellLogger.lookupLevel(ShellLogger.class.getName()));
        ShellLogger.warnThrowable(new IllegalStateException("boom"), "dropped");
        // Debug lines starting with "new log level" are left out, so the count covers only the
        // calls made here.
        List<String> logged = ShadowLog.getLogsForTag("NgaTest").stream()
                .filter(l -> l.type != Log.DEBUG || !l.msg.startsWith("new log level"))
                .map(l -> l.type + " " + l.msg).collect(Collectors.toList());
        // "a %d" with 1 gives the first entry, ending " a 1". The warning with the throwable gives
        // the second, with "mended" followed by a newline and "Throwable:".
        assertEquals(2, logged.size());
        assertTrue(logged.get(0), logged.get(0).startsWith(Log.WARN + " ") && logged.get(0).endsWith(" a 1"));
        assertTrue(logged.get(1).startsWith(Log.WARN + " ") && logged.get(1).contains("mended\nThrowable:"));
    }
}
