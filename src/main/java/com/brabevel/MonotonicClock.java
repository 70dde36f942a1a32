/*
 * Holds one process-wide timestamp, zero until resetTimestamp stores
 * SystemClock.elapsedRealtime(), milliseconds since boot that wall-clock changes don't move.
 */
package com.brabevel;

import android.os.SystemClock;

public final class MonotonicClock {

    private static final MonotonicClock instance = new MonotonicClock();

    private long timestamp = 0;

    private MonotonicClock() {
    }

    public static MonotonicClock getInstance() {
        return instance;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void resetTimestamp() {
        timestamp = SystemClock.elapsedRealtime();
    }
}
