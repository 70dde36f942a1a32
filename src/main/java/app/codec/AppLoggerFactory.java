/*
 * Hands every logger lookup to LogProvider. The private constructor prevents instances.
 */
package app.codec;

import org.slf4j.Logger;

/** Same loggers as {@link LogProvider}. */
public final class AppLoggerFactory {
    private AppLoggerFactory() {}

    public static Logger getLogger(Class<?> type) {
        return LogProvider.getLogger(type);
    }
}
