/*
 * Holds a single eagerly created instance, visible only within this package.
 */
package com.brabevel.core.positioning.internal.gps;

public final class GpsHolder {

    static final GpsHolder instance = new GpsHolder();

    private GpsHolder() {
    }

}
