/*
 * Adds Mapbox Layer extensions that read a layer's filter and rebuild it for the level on display.
 * The rebuilt filter keeps only features on that level and in the buildings of that level's site.
 * setFilter and filter branch on the concrete layer subclass: setFilter ignores any other
 * subclass, and filter returns null for it. updateLevel uses hasLevelFilter and hasBuildingFilter
 * to choose which clauses to build, so the text of the current filter decides the shape of its
 * replacement.
 */
package com.brabevel.core.map.models

import com.mapbox.mapboxsdk.style.expressions.Expression
import com.mapbox.mapboxsdk.style.layers.CircleLayer
import com.mapbox.mapboxsdk.style.layers.FillExtrusionLayer
import com.mapbox.mapboxsdk.style.layers.FillLayer
import com.mapbox.mapboxsdk.style.layers.HeatmapLayer
import com.mapbox.mapboxsdk.style.layers.Layer
import com.mapbox.mapboxsdk.style.layers.LineLayer
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.brabevel.core.management.models.Level
import com.brabevel.core.positioning.model.PositioningTypes

val Layer.isPTRLayer: Boolean
    get() {
        return id.endsWith(MapConstants.PTR_SUFFIX)
    }

val Layer.isCustomLayer: Boolean
    get() {
        return PTRMapLayer.isCustomDrawingLayer(this)
    }

fun Layer.setFilter(expression: Expression) {
    // Each smart-cast branch calls the subclass's own member setFilter, which takes precedence
    // over this extension, so the call does not recurse.
    when (this) {
        is LineLayer -> this.setFilter(expression)
        is HeatmapLayer -> this.setFilter(expression)
        is CircleLayer -> this.setFilter(expression)
        is SymbolLayer -> this.setFilter(expression)
        is FillLayer -> this.setFilter(expression)
        is FillExtrusionLayer -> this.setFilter(expression)
    }
}

val Layer.filter: Expression?
    get() {
        // The member filter property wins over this extension inside each branch, so the getter
        // does not call itself.
        return when (this) {
            is LineLayer -> this.filter
            is HeatmapLayer -> this.filter
            is CircleLayer -> this.filter
            is SymbolLayer -> this.filter
            is FillLayer -> this.filter
            is FillExtrusionLayer -> this.filter
            else -> null
        }
    }

val Layer.hasLevelFilter: Boolean
    get() {
        // Returns false for a null filter. Otherwise any mention of lvl in the filter's string
        // form, even inside a literal, counts as a match.
        return (this.filter?.toString()?.contains(MapConstants.levelKey)) ?: false
    }

val Layer.hasBuildingFilter: Boolean
    get() {
        return (this.filter?.toString()?.contains(MapConstants.buildingIdKey)) ?: false
    }

/**
 * Replaces the whole filter rather than merging into it, so any clause of the old filter is
 * dropped unless it is rebuilt below. For example, lvl == 2 becomes all(any(lvl == 3, lvl ==
 * INVALID_INTEGER)) for a level with index 3.
 */
fun Layer.updateLevel(level: Level) {
    // A layer with no filter never gets a level or building clause. Only custom layers get their
    // layer-id filter here.
    if (this.filter == null) {
        if (this.isCustomLayer) { //custom layers are filtered by their own layer id
            val customLayerFilterExpression = Expression.eq(Expression.get(MapConstants.customLayerKey), Expression.literal(this.id))
            this.setFilter(customLayerFilterExpression)
        }
        return
    }

    val newLevelFilters = arrayListOf<Expression>()

    if (this.hasLevelFilter) {
        // Features tagged with the invalid marker stay visible on every level.
        val invalidLevelExpression = Expression.eq(Expression.get(MapConstants.levelKey), Expression.literal(PositioningTypes.INVALID_INTEGER))
        val levelExpression = Expression.eq(Expression.get(MapConstants.levelKey), Expression.literal(level.index))
        val allowLevelExpression = Expression.any(levelExpression, invalidLevelExpression)
        newLevelFilters.add(allowLevelExpression)
    }

    if (this.hasBuildingFilter) {
        val stops = arrayListOf<Expression.Stop>()

        // The match returns true for each listed id; any other building id falls through to the
        // literal false default. If the level has no building, site or buildings, only the invalid
        // marker passes.
        stops.add(Expression.stop(PositioningTypes.INVALID_INTEGER, true))

        level.building?.site?.buildings?.forEach { building ->
            stops.add(Expression.stop(building.internalIdentifier, true))
        }

        val matchBuildingExpression = Expression.match(Expression.get(MapConstants.buildingIdKey), Expression.literal(false), *stops.toTypedArray())
        newLevelFilters.add(matchBuildingExpression)
    }


    // This clause is added again because the full replacement below would otherwise drop it.
    if(this.isCustomLayer){
        val customLayerFilterExpression = Expression.eq(Expression.get(MapConstants.customLayerKey), Expression.literal(this.id))
        newLevelFilters.add(customLayerFilterExpression)
    }

    // A non-custom layer whose filter mentions neither key keeps its current filter.
    if (newLevelFilters.isEmpty()) {
        return
    }

    val filterExpression = Expression.all(*newLevelFilters.toTypedArray())
    this.setFilter(filterExpression)
}
