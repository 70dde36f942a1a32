/*
 * Deployment environments whose toString gives a display name: PREPROD prints "PreProduction",
 * while name still returns "PREPROD".
 */
package com.brabevel.core.management.models

enum class PointrEnvironment {
    INTERNAL,
    DEV,
    QA,
    PREPROD,
    PROD;

    override fun toString(): String {
        return when (this) {
            INTERNAL -> "Internal"
            DEV -> "Development"
            QA -> "QA"
            PREPROD -> "PreProduction"
            PROD -> "Production"
        }
    }
}
