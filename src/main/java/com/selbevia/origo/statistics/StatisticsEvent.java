/*
 * Events expose their metrics as a name-to-number map; EventType lists the two kinds.
 */
package com.selbevia.origo.statistics;

import java.util.Map;

/** A statistics event and its metrics. */
public interface StatisticsEvent {
    enum EventType { PERSONALIZATION, PERSONALIZATION_FAILED }

    Map<String, Number> getMetrics();
}
