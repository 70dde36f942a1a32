/*
 * Three zoom levels, each carrying a string name identical to its constant name.
 */
package com.brabevel.core.poi.models;

public enum ZoomLevel {
    out("out"),
    mid("mid"),
    in("in");

    private final String zoomLevel;

    ZoomLevel(String name) {
        this.zoomLevel = name;
    }

    /**
     * Linear search over values(); any ordinal outside 0 to 2, such as 5 or -1, falls back to out
     * instead of throwing.
     */
    public static ZoomLevel fromOrdinal(int ordinal) {
        for (ZoomLevel zoomLevel : ZoomLevel.values())
            if (zoomLevel.ordinal() == ordinal)
                return zoomLevel;

        return ZoomLevel.out;
    }

    public String getName() {
        return zoomLevel;
    }
}
