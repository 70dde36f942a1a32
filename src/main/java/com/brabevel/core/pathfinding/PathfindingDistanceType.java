/*
 * Source-only annotation whose three int constants, 0 to 2, name distance display types.
 */
package com.brabevel.core.pathfinding;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PathfindingDistanceType {
    int AUTOMATIC = 0;
    int METRIC = 1;
    int IMPERIAL = 2;
}
