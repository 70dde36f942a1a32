/*
 * Stores the type and copies the given entries into an insertion-ordered map, so properties keep
 * the order they were given in. A repeated key keeps its first position but takes the last value.
 * getMetrics returns an empty immutable map.
 */
package com.selbevia.origo.statistics;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** An event of a type with named properties; it has no metrics unless a subclass adds them. */
public abstract class StatisticsEventBase implements StatisticsEvent {
    protected final EventType type;
    protected final Map<Object, Object> properties = new LinkedHashMap<>();

    protected StatisticsEventBase(EventType type) {
        this.type = type;
    }

    protected StatisticsEventBase(EventType type, Map.Entry[] entries) {
        this(type);
        for (Map.Entry entry : entries) properties.put(entry.getKey(), entry.getValue());
    }

    @Override
    public Map<String, Number> getMetrics() {
        return Collections.emptyMap();
    }
}
