/*
 * Each level has five overloads mapped to one Android priority, from VERBOSE for trace to ERROR
 * for error. Calls with arguments go through log, which fills the message in with MessageFormatter
 * before the backend writes it at that priority. The Throwable overloads skip formatting and pass
 * the message as written together with the throwable, so a "{}" in such a message stays literal.
 */
package com.selbevia.origo.api.logger;

import android.util.Log;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

/** Formats slf4j-style messages ("{}" placeholders) and hands them to a {@link NamedLogBackend}. */
public final class LogWriter {
    private LogWriter() {}

    /** Every level is written; filtering is left to the Android log. */
    public static boolean isEnabled() {
        return true;
    }

    private static void log(int priority, NamedLogBackend backend, String message, Object... args) {
        // arrayFormat fills the placeholders in order. When the last argument is a Throwable with
        // no placeholder left for it, arrayFormat returns it as the throwable: "at {}" with (3,
        // ex) gives "at 3" and ex.
        FormattingTuple t = MessageFormatter.arrayFormat(message, args);
        backend.write(priority, t.getMessage(), t.getThrowable());
    }

    /**
     * With no arguments, the formatter has nothing to substitute, so the message is written as
     * given.
     */
    public static void trace(NamedLogBackend b, String m) { log(Log.VERBOSE, b, m); }
    public static void trace(NamedLogBackend b, String m, Object a) { log(Log.VERBOSE, b, m, a); }
    public static void trace(NamedLogBackend b, String m, Object a1, Object a2) { log(Log.VERBOSE, b, m, a1, a2); }
    /**
     * An explicit Object[] is passed on as the argument list, giving the same result as the
     * fixed-arity forms.
     */
    public static void trace(NamedLogBackend b, String m, Object... a) { log(Log.VERBOSE, b, m, a); }
    /**
     * This overload wins over the Object one when the argument's static type is Throwable. The
     * message is then not formatted, and the backend appends the stack trace.
     */
    public static void trace(NamedLogBackend b, String m, Throwable t) { b.write(Log.VERBOSE, m, t); }

    public static void debug(NamedLogBackend b, String m) { log(Log.DEBUG, b, m); }
    public static void debug(NamedLogBackend b, String m, Object a) { log(Log.DEBUG, b, m, a); }
    public static void debug(NamedLogBackend b, String m, Object a1, Object a2) { log(Log.DEBUG, b, m, a1, a2); }
    public static void debug(NamedLogBackend b, String m, Object... a) { log(Log.DEBUG, b, m, a); }
    public static void debug(NamedLogBackend b, String m, Throwable t) { b.write(Log.DEBUG, m, t); }

    public static void info(NamedLogBackend b, String m) { log(Log.INFO, b, m); }
    public static void info(NamedLogBackend b, String m, Object a) { log(Log.INFO, b, m, a); }
    public static void info(NamedLogBackend b, String m, Object a1, Object a2) { log(Log.INFO, b, m, a1, a2); }
    public static void info(NamedLogBackend b, String m, Object... a) { log(Log.INFO, b, m, a); }
    public static void info(NamedLogBackend b, String m, Throwable t) { b.write(Log.INFO, m, t); }

    public static void warn(NamedLogBackend b, String m) { log(Log.WARN, b, m); }
    public static void warn(NamedLogBackend b, String m, Object a) { log(Log.WARN, b, m, a); }
    public static void warn(NamedLogBackend b, String m, Object a1, Object a2) { log(Log.WARN, b, m, a1, a2); }
    public static void warn(NamedLogBackend b, String m, Object... a) { log(Log.WARN, b, m, a); }
    public static void warn(NamedLogBackend b, String m, Throwable t) { b.write(Log.WARN, m, t); }

    public static void error(NamedLogBackend b, String m) { log(Log.ERROR, b, m); }
    public static void error(NamedLogBackend b, String m, Object a) { log(Log.ERROR, b, m, a); }
    public static void error(NamedLogBackend b, String m, Object a1, Object a2) { log(Log.ERROR, b, m, a1, a2); }
    public static void error(NamedLogBackend b, String m, Object... a) { log(Log.ERROR, b, m, a); }
    public static void error(NamedLogBackend b, String m, Throwable t) { b.write(Log.ERROR, m, t); }
}
