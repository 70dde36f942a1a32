package app.codec;

import com.selbevia.origo.api.logger.OrigoLogger;

import org.slf4j.Logger;

/** Hands out an {@link OrigoLogger} named after the class. */
public final class LogProvider {
    private LogProvider() {}

    public static Logger getLogger(Class<?> type) {
        return new OrigoLogger(type.getName());
    }

    public static Logger forClass(Class<?> type) {
        return getLogger(type);
    }
}
