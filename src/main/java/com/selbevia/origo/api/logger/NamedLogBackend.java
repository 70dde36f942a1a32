/*
 * Appends the stack trace on a new line when there is a throwable and otherwise writes the message
 * alone. write is package-private, so only code in this package calls it.
 */
package com.selbevia.origo.api.logger;

import android.util.Log;

/** Writes log lines to the Android log under the logger's name. */
public final class NamedLogBackend {
    private final String name;

    public NamedLogBackend(String name) {
        this.name = name;
    }

    void write(int priority, String message, Throwable thrown) {
        Log.println(priority, name, thrown == null ? message : message + '\n' + Log.getStackTraceString(thrown));
    }
}
