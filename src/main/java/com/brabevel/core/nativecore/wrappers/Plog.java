package com.brabevel.core.nativecore.wrappers;

/**
 * Static logger that forwards messages to the native multiplatform library, which is loaded when
 * the class is first used.
 */
public class Plog {
    public enum LogLevel{
        VERBOSE,
        DEBUG,
        INFO,
        WARNING,
        ERROR
    }

    private static native void LOG(String tag, int line, String message, int level);
    private static native void setLoggerLevel(int logLevel);

    static {
        System.loadLibrary("multiplatform");
    }

    /**
     * Uses the stack trace of the calling code to build a tag (class and method)
     * and extract the line number, then passes the message to the native logger.
     */
    private static void internalGeneralLogger(String message, int level) {
        StackTraceElement [] stackTraceElement = Thread.currentThread().getStackTrace();

        // Index 4 is taken as the caller of v/d/i/w/e: getStackTrace, this method, the level
        // method and then the caller. Frames below 5 log nothing.
        if (stackTraceElement.length >= 5) {
            String listenerStr = stackTraceElement[4].toString();
            String [] logStr = listenerStr.split("\\.");

            if (logStr.length >= 3) {
                // Keeps the last three dot-separated parts, e.g. "Foo.bar(Foo.java:12)" gives
                // "Foo.bar(Foo.java:12)"; messages whose frame string has fewer than three parts
                // are dropped silently.
                String invokingLogger = logStr[logStr.length - 3]
                        + "." + logStr[logStr.length - 2]
                        + "." + logStr[logStr.length -1];
                String line;
                String [] jsFile = listenerStr.split("java:");
                if (jsFile.length > 1) {
                    line = jsFile[1];
                    // Drops the trailing ")" so that only the line number digits are left to
                    // parse.
                    line = line.substring(0, line.length() - 1);
                    LOG(invokingLogger, Integer.valueOf(line), message, level);
                } else {
                    // Frames that only have "SourceFile" carry a different text shape, so only the
                    // last two parts are used as the tag.
                    jsFile = listenerStr.split("SourceFile:");
                    if (jsFile.length > 1) {
                        line = jsFile[1];
                        line = line.substring(0, line.length() - 1);
                        LOG(logStr[logStr.length - 2]
                                + "." + logStr[logStr.length - 1], Integer.valueOf(line), message, level);
                    } else {
                        // -1 is passed when the frame string has no line number.
                        LOG(invokingLogger, -1, message, level);
                    }
                }

            }
        }
    }

    /**
     * Write a VERBOSE log message
     * @param message Log message
     */
    public static void v(String message) {
        // Level numbers match LogLevel ordinal order, from 0 for VERBOSE to 4 for ERROR, the same
        // values setLogLevel sends.
        internalGeneralLogger(message, 0);
    }

    /**
     * Write a DEBUG log message
     * @param message Log message
     */
    public static void d(String message) {
        internalGeneralLogger(message, 1);
    }

    /**
     * Write a INFO log message
     * @param message Log message
     */
    public static void i(String message) {
        internalGeneralLogger(message, 2);
    }

    /**
     * Write a WARNING log message
     * @param message Log message
     */
    public static void w(String message) {
        internalGeneralLogger(message, 3);
    }

    /**
     * Write a ERROR log message
     * @param message Log message
     */
    public static void e(String message) {
        internalGeneralLogger(message, 4);
    }

    /**
     * Changes the logging level of this library.
     * @param logLevel Minimum level to show
     */
    public static void setLogLevel(LogLevel logLevel) {
        switch (logLevel) {
            case VERBOSE:
                setLoggerLevel(0);
                break;
            case DEBUG:
                setLoggerLevel(1);
                break;
            case INFO:
                setLoggerLevel(2);
                break;
            case WARNING:
                setLoggerLevel(3);
                break;
            case ERROR:
                setLoggerLevel(4);
                break;
        }
    }
}
