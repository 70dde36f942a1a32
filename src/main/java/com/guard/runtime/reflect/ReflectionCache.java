// Stand-in for the missing string-hiding runtime: resolves nothing; loadClass always refuses.
package com.guard.runtime.reflect;

import java.util.HashMap;
import java.util.Map;

public final class ReflectionCache {
    public static final Map<Integer, Object> methods = new HashMap<>();

    /**
     * The private constructor leaves only the static members in use.
     */
    private ReflectionCache() {}

    /**
     * Every id, key and length ends in UnsupportedOperationException, so callers never get an
     * object back.
     */
    public static Object loadClass(int id, char key, int length) {
        throw new UnsupportedOperationException("hidden class lookup is not available");
    }
}
