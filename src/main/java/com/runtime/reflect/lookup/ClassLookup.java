// Stand-in for the missing string-hiding runtime: resolves nothing; loadClass always refuses.
package com.runtime.reflect.lookup;

import java.util.HashMap;
import java.util.Map;

public final class ClassLookup {
    public static final Map<Integer, Object> methodCache = new HashMap<>();

    /**
     * The private constructor leaves only the static members in use.
     */
    private ClassLookup() {}

    /**
     * Every id, key and length ends in UnsupportedOperationException, so callers never get an
     * object back.
     */
    public static Object loadClass(int id, char key, int length) {
        throw new UnsupportedOperationException("hidden class lookup is not available");
    }
}
