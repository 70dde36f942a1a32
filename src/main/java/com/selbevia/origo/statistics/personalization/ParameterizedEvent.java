/*
 * Event whose type comes from the caller and is passed to StatisticsEventBase unchanged, with no
 * data of its own.
 */
package com.selbevia.origo.statistics.personalization;

import com.selbevia.origo.statistics.StatisticsEvent;
import com.selbevia.origo.statistics.StatisticsEventBase;

public final class ParameterizedEvent extends StatisticsEventBase {
    public ParameterizedEvent(StatisticsEvent.EventType t) {
        super(t);
    }
}
