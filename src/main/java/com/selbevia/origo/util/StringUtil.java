/*
 * Returns the text unchanged, or an empty string when it is null.
 */
package com.selbevia.origo.util;

public final class StringUtil {
    private StringUtil() {}

    /** The text, or "" for null. */
    public static String format(String text) {
        return text == null ? "" : text;
    }
}
