/*
 * A single package-visible instance is created at class load, and the private constructor prevents
 * any other instance from being made.
 */
package com.brabevel.core.feature;

public final class FeatureSingleton {

    static final FeatureSingleton INSTANCE = new FeatureSingleton();

    private FeatureSingleton() {
    }
}
