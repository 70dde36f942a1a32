/*
 * Holds the string ids of map layers and sources, together with the feature property keys that
 * layer filters read. Layer.isPTRLayer only checks whether a layer id ends with PTR_SUFFIX, so the
 * ending of each id decides how that extension classifies the layer. Ids such as buildings or
 * meta-buildings do not end in _ptr, so that check treats them as non-PTR layers.
 */
package com.brabevel.core.map.models

/**
 * A class that contains important constants used for the ptr map (for layers and sources ids generation).
 */
class MapConstants {

    companion object {
        const val MAPBOX_LAYER_BUILDINGS = "buildings"
        const val LAYER_PATH_IDENTIFIER = "path_default_ptr"
        const val SOURCE_PATH_IDENTIFIER = "source_path_ptr"
        const val SOURCE_IDENTIFIER = "source_ptr"
        const val MAPBOX_LAYER_META_BUILDINGS = "meta-buildings"
        const val MAPBOX_LAYER_BUILDINGS_3D = "buildings-3D"
        const val BUILDING_OUTLINE = "building-outline"
        const val SITE_OUTLINE = "site-outline"

        const val SOURCE_SELECTED_IDENTIFIER = "source_selected_ptr"
        const val SOURCE_TRANSITIONS_IDENTIFIER = "source_transitions_ptr"
        const val SYMBOL_TRANSITIONS_PTR = "symbol_transitions_ptr"
        const val SOURCE_QUICK_ACCESS_PTR = "source_quick-access_ptr"
        const val LAYER_QUICK_ACCESS_PTR = "symbol_quick-access_ptr"
        const val LAYER_QUICK_ACCESS_SELECTED_PTR = "symbol_quick-access-selected_ptr"
        const val QUICK_ACCESS_TYPE_CODE = "quick-access"

        /**
         * Any id ending in this suffix counts as a PTR layer for isPTRLayer. This holds whether
         * the suffix is typed by hand, as in path_default_ptr, or added through a string template
         * below.
         */
        const val PTR_SUFFIX = "_ptr"
        const val SOURCE_CUSTOM_FEATURES_IDENTIFIER = "source_custom_features$PTR_SUFFIX"

        const val SOURCE_CUSTOM_ANNOTATIONS_IDENTIFIER = "source_custom_annotations$PTR_SUFFIX"
        const val SOURCE_ANNOTATIONS_PTR = "source_annotations$PTR_SUFFIX"
        const val SYMBOL_ANNOTATIONS_PTR = "symbol_annotations$PTR_SUFFIX"

        /**
         * Both templates resolve at compile time, giving fill_building-outline_ptr.
         */
        const val LAYER_FILL_BUILDING_OUTLINE = "fill_$BUILDING_OUTLINE$PTR_SUFFIX"

        const val ANNOTATION_IMAGE_SUFFIX = "-image"

        /**
         * hasLevelFilter and hasBuildingFilter search a filter's text for lvl and bid as
         * substrings. A new key or literal that contains either string would therefore be taken
         * for a level or building filter.
         */
        const val levelKey = "lvl"
        const val buildingIdKey = "bid"
        const val typeCodeKey = "typeCode"
        const val featureIdKey = "fid"
        const val featureEidKey = "eid"
        const val nameKey = "name"
        const val circleRadiusKey = "circleRadiusKey"
        const val messageKey = "message"
        const val siteIdKey = "sid"

        // key holding the custom layer id, used to filter the features of custom layers
        const val customLayerKey = "customLayerId"

        const val shouldAllowOverlap = "shouldAllowOverlap"
    }
}
