package com.brabevel.core.map.models

/** Confidence of a [PTRDetection]. */
enum class PTRDetectionStrength { High, Medium, Low }
