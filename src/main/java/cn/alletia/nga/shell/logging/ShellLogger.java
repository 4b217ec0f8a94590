/*
 * Gates Android log output by one process-wide threshold and prefixes lines with the calling
 * class, method and line number. Each level is a distinct bit value, but the check is a plain
 * numeric comparison: a message logs when its level value is at least currentLevel, so the default
 * 0xFF silences everything and TRACE 0x01 lets everything through. configure and setLevel move the
 * threshold, and configure also records prefix-to-level pairs that lookupLevel answers from. Each
 * public logging method calls callerTag directly, since callerTag reads a fixed stack depth.
 */
package cn.alletia.nga.shell.logging;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class ShellLogger {
    /**
     * A threshold of 0 would enable every level, and levelName reports it as TRACE.
     */
    private static final int UNSET_LEVEL = 0x00;
    private static final int TRACE_BIT = 0x01;
    private static final int DEBUG_BIT = 0x02;
    private static final int INFO_BIT = 0x04;
    private static final int WARN_BIT = 0x08;
    private static final int ERROR_BIT = 0x10;
    private static final int FATAL_BIT = 0x20;
    /**
     * 0xFF exceeds every level bit (the largest is 0x20), so as a threshold it blocks all
     * messages.
     */
    private static final int NO_LOG_MASK = 0xFF;

    /**
     * Nothing is logged until setLevel or configure lowers this.
     */
    private static int currentLevel = NO_LOG_MASK;
    /**
     * The Android tag for most levels; fatal, trace and verbose use the caller tag instead.
     */
    private static String tag = "ShellLogger";

    private static final String DEBUG_NAME = "DEBUG";
    private static final String INFO_NAME = "INFO";
    private static final String WARN_NAME = "WARN";
    private static final String ERROR_NAME = "ERROR";
    private static final String FATAL_NAME = "FATAL";
    private static final String NO_LOG_NAME = "NO_LOG";

    public static final String TRACE_NAME = "TRACE";

    /**
     * Example: with currentLevel at INFO_BIT 0x04, WARN 0x08 passes and DEBUG 0x02 does not.
     */
    private static boolean isEnabled(int level) {
        return level >= currentLevel;
    }

    /**
     * Returns false only for a null or empty map, otherwise true whether or not any key matched;
     * keys and values are trimmed, so neither may be null.
     */
    public static boolean configure(final Map<String, String> defaultLogLevelMap) {
        final String selfClassName = ShellLogger.class.getName();
        if (defaultLogLevelMap == null || defaultLogLevelMap.isEmpty()) {
            return false;
        }
        String key, value;
        for (Map.Entry<String, String> entry : defaultLogLevelMap.entrySet()) {
            key = entry.getKey().trim();
            value = entry.getValue().trim();
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                // A key that prefixes this logger's own class name, e.g. "cn.alletia", sets the
                // global threshold; if several keys match, the last one iterated wins, and the
                // map's iteration order decides which that is.
                if (selfClassName.startsWith(key)) {
                    setLevel(value);
                }
                // Every non-empty pair is stored for lookupLevel, matching or not, under the same
                // lock lookupLevel takes.
                synchronized (levelByPrefix) {
                    levelByPrefix.put(key, value);
                }
            }
        }
        return true;
    }

    private static String levelName(int logLevel) {
        // Any value without a name, including -1 from levelOf, gives an empty string.
        return logLevel == TRACE_BIT || logLevel == UNSET_LEVEL ? TRACE_NAME :
                (logLevel == DEBUG_BIT ? DEBUG_NAME :
                        (logLevel == INFO_BIT ? INFO_NAME : (logLevel == WARN_BIT ? WARN_NAME :
                                (logLevel == ERROR_BIT ? ERROR_NAME : (logLevel == FATAL_BIT ? FATAL_NAME :
                                        (logLevel == NO_LOG_MASK ? NO_LOG_NAME : ""))))));
    }

    private static String formatMessage(String format, Object... args) {
        if (format == null) {
            return "";
        }
        // With no arguments the text is returned as is, so a literal % needs no escaping.
        if (args == null || args.length <= 0) {
            return format;
        }
        try {
            format = String.format(format, args);
        } catch (Exception e) {
            Log.w(tag, e);
        }
        return format;
    }

    public static boolean isDebugEnabled() {
        return DEBUG_BIT >= currentLevel;
    }

    public static String currentLevelName() {
        return levelName(currentLevel);
    }

    public static void setLevel(int level) {
        currentLevel = level;
        // The change itself is logged at debug priority whatever the new threshold, even NO_LOG.
        Log.d(tag, "new log level = " + levelName(level));
    }

    public static void setLevel(String levelName) {
        // An unknown or null name yields -1, which every level passes, so all output is enabled;
        // the message echoes the given name, not the resolved value.
        currentLevel = levelOf(levelName);
        Log.d(tag, "new log level = " + levelName);
    }

    /**
     * Affects only later calls; fatal, trace and verbose do not use it.
     */
    public static void setTag(String newFilter) {
        tag = newFilter;
    }

    public static void fatal(String msg, Object... args) {
        if (isEnabled(FATAL_BIT)) {
            msg = formatMessage(msg, args);
            // Unlike error, the caller location is the Android tag itself and the shared tag is
            // not used.
            Log.e(callerTag(), msg);
        }
    }

    public static void error(String msg, Object... args) {
        if (isEnabled(ERROR_BIT)) {
            msg = formatMessage(msg, args);
            // Example line under the shared tag: "Foo.run#42 disk full".
            Log.e(tag, String.format("%s %s", callerTag(), msg));
        }
    }

    public static void errorThrowable(Throwable throwable) {
        if (isEnabled(ERROR_BIT)) {
            Log.e(tag, String.format("%s Throwable:\n%s",
                    callerTag(), Log.getStackTraceString(throwable)));
        }
    }

    public static void errorThrowable(Throwable throwable, String msg, Object... args) {
        if (isEnabled(ERROR_BIT)) {
            msg = formatMessage(msg, args);
            Log.e(tag, String.format("%s %s\nThrowable:\n%s",
                    callerTag(), msg, Log.getStackTraceString(throwable)));
        }
    }

    public static void warn(String msg, Object... args) {
        if (isEnabled(WARN_BIT)) {
            msg = formatMessage(msg, args);
            Log.w(tag, String.format("%s %s", callerTag(), msg));
        }
    }

    public static void warnThrowable(Throwable throwable) {
        if (isEnabled(WARN_BIT)) {
            Log.w(tag, String.format("%s Throwable:\n%s",
                    callerTag(), Log.getStackTraceString(throwable)));
        }
    }

    public static void warnThrowable(Throwable throwable, String msg, Object... args) {
        if (isEnabled(WARN_BIT)) {
            msg = formatMessage(msg, args);
            Log.w(tag, String.format("%s %s\nThrowable:\n%s",
                    callerTag(), msg, Log.getStackTraceString(throwable)));
        }
    }

    public static void info(String msg, Object... args) {
        if (isEnabled(INFO_BIT)) {
            msg = formatMessage(msg, args);
            Log.i(tag, String.format("%s %s", callerTag(), msg));
        }
    }

    public static void debug(String msg, Object... args) {
        if (isEnabled(DEBUG_BIT)) {
            msg = formatMessage(msg, args);
            Log.d(tag, String.format("%s %s", callerTag(), msg));
        }
    }

    public static void trace(String msg, Object... args) {
        if (isEnabled(TRACE_BIT)) {
            // trace and verbose behave the same: TRACE threshold, VERBOSE priority, caller as tag.
            Log.v(callerTag(), formatMessage(msg, args));
        }
    }

    public static void verbose(String msg, Object... args) {
        if (isEnabled(TRACE_BIT)) {
            msg = formatMessage(msg, args);
            Log.v(callerTag(), msg);
        }
    }

    private static String callerTag() {
        // Index 4 is a fixed depth from the top of the trace; because this runs straight from a
        // public logging method, adding or removing a wrapper layer would change which frame it
        // reports.
        StackTraceElement callerElement = Thread.currentThread().getStackTrace()[4];
        String callerClazz = callerElement.getClassName();
        // Keeps only the simple class name: "com.foo.Outer$Inner" becomes "Outer$Inner", giving
        // e.g. "Outer$Inner.run#42".
        StringBuilder stringBuilder = new StringBuilder(callerClazz.substring(callerClazz.lastIndexOf('.') + 1));
        return stringBuilder.append('.')
                .append(callerElement.getMethodName())
                .append('#')
                .append(callerElement.getLineNumber())
                .toString();
    }

    private static int levelOf(String levelName) {
        // Exact, case-sensitive match: "debug" or " DEBUG" fall through to -1.
        return TRACE_NAME.equals(levelName) ? TRACE_BIT :
                (DEBUG_NAME.equals(levelName) ? DEBUG_BIT :
                        (INFO_NAME.equals(levelName) ? INFO_BIT :
                                (WARN_NAME.equals(levelName) ? WARN_BIT :
                                        (ERROR_NAME.equals(levelName) ? ERROR_BIT :
                                                (FATAL_NAME.equals(levelName) ? FATAL_BIT :
                                                        (NO_LOG_NAME.equals(levelName) ?
                                                                NO_LOG_MASK : -1))))));

    }

    /**
     * Prefix-to-level-name pairs filled by configure; each access locks on the map itself.
     */
    private static final Map<String, String> levelByPrefix = new HashMap<>();

    @SuppressWarnings("WeakerAccess")
    public static String lookupLevel(final String className) {
        String answer;
        synchronized (levelByPrefix) {
            // An exact hit with an empty value also falls through to the scan, though configure
            // never stores empty values.
            if (TextUtils.isEmpty((answer = levelByPrefix.get(className)))) {
                for (Map.Entry<String, String> entry : levelByPrefix.entrySet()) {
                    if (className.startsWith(entry.getKey())) {
                        answer = entry.getValue();
                        break;
                    }
                }
            }
        }
        return answer;
    }
}
