package com.brabevel

/** Feature class asked for in FeatureTypeCoordinator.isOfClass; passed to the core by ordinal. */
enum class FeatureClassType { Poi }
