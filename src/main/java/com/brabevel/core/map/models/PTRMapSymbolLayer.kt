/*
 * Wraps a Mapbox SymbolLayer that draws an icon and a text label for each feature of a source.
 * Every style setting is kept in a backing field, so it can be set before the layer exists.
 * Construction fills those fields from PTRMapFragment.defaultLayerForSelection on the UI thread.
 * getMapboxLayer then builds the SymbolLayer once from the stored values and caches it. From then
 * on, each setter pushes its new value to the live layer as well as storing it.
 */
package com.brabevel.core.map.models

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import com.mapbox.mapboxsdk.style.expressions.Expression
import com.mapbox.mapboxsdk.style.layers.Layer
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.Source
import com.brabevel.core.management.models.Level
import com.brabevel.core.map.views.PTRMapFragment
import com.brabevel.core.util.PointrExecutor
import java.util.UUID
import java.util.concurrent.ExecutionException
import java.util.concurrent.FutureTask

/**
 * The constructor can throw InterruptedException or ExecutionException because init may block on
 * the main thread. The default identifier is a fresh random UUID string, so two layers made
 * without an argument never share one.
 */
class PTRMapSymbolLayer @Throws(InterruptedException::class, ExecutionException::class) constructor(identifier: String = UUID.randomUUID().toString()) : PTRMapLayer(identifier) {

    override val identifier: String = identifier

    /**
     * Stays null until the first getMapboxLayer call. Every setter checks it to decide whether the
     * value must also go to a live layer.
     */
    private var symbolLayer: SymbolLayer? = null

    override fun getMapboxLayer(source: Source): Layer {

        // Later calls return the cached layer and ignore their source argument. A second call with
        // another source still gives the layer bound to the first source's id.
        if (symbolLayer != null) {
            return symbolLayer!!
        }

        // The layer takes its id from internalIdentifier and its source from source.id, and is
        // built from the current backing values. textField is wrapped in Expression.get, so the
        // label is read from the feature property of that name. With the default "name", each
        // feature shows its own "name" property.
        symbolLayer = SymbolLayer(
                internalIdentifier,
                source.id
        ).withProperties(
                PropertyFactory.iconAllowOverlap(iconAllowOverlap),
                PropertyFactory.iconAnchor(iconAnchor.anchor),
                PropertyFactory.iconIgnorePlacement(iconIgnorePlacement),
                PropertyFactory.iconImage(iconImageIdentifier),
                PropertyFactory.iconOffset(iconOffset),
                PropertyFactory.iconOptional(iconOptional),
                PropertyFactory.iconPadding(iconPadding),
                PropertyFactory.iconSize(iconSize),
                PropertyFactory.iconTextFitPadding(iconTextFitPadding),
                PropertyFactory.iconOpacity(iconOpacity),
                PropertyFactory.textMaxWidth(textMaxWidth),
                PropertyFactory.textColor(textColor),
                PropertyFactory.textSize(textSize),
                PropertyFactory.textAnchor(textAnchor.anchor),
                PropertyFactory.textAllowOverlap(textAllowOverlap),
                PropertyFactory.textOffset(textOffset),
                PropertyFactory.textOptional(textOptional),
                PropertyFactory.textPadding(textPadding),
                PropertyFactory.textOpacity(textOpacity),
                PropertyFactory.textIgnorePlacement(textIgnorePlacement),
                PropertyFactory.textField(Expression.get(textField))
        )

        // The zoom bounds are set on the layer object, not through withProperties. Setting them
        // here makes values changed before the build still apply.
        symbolLayer!!.maxZoom = maxZoom
        symbolLayer!!.minZoom = minZoom

        return symbolLayer!!
    }

    // region Zoom levels

    private var maxZoom0: Float = PTRMapFragment.defaultMaximumZoomLevel.toFloat()

    /**
     * If the layer is built, the setter updates it first. It always stores the value, so a layer
     * built later starts with it.
     */
    override var maxZoom: Float
        get() = this.maxZoom0
        set(value) {

            symbolLayer?.maxZoom = value

            this.maxZoom0 = value
        }

    private var minZoom0: Float = PTRMapFragment.defaultMinimumZoomLevel.toFloat()

    override var minZoom: Float
        get() = this.minZoom0
        set(value) {

            symbolLayer?.minZoom = value

            this.minZoom0 = value
        }

    // endregion

    // region Style

    private var iconAllowOverlap0: Boolean = false

    /**
     * Every style setter below follows this shape: it pushes the value through setProperties only
     * when the layer exists, then stores it. Before getMapboxLayer, setting a property only
     * changes what the build will use.
     */
    var iconAllowOverlap: Boolean
        get() = this.iconAllowOverlap0
        set(value) {

            if (this.symbolLayer != null) {
                this.symbolLayer!!.setProperties(
                        PropertyFactory.iconAllowOverlap(value)
                )
            }

            this.iconAllowOverlap0 = value
        }

    private var iconIgnorePlacement0: Boolean = false

    var iconIgnorePlacement: Boolean
        get() = this.iconIgnorePlacement0
        set(value) {

            if (this.symbolLayer != null) {
                this.symbolLayer!!.setProperties(
                        PropertyFactory.iconIgnorePlacement(value)
                )
            }

            this.iconIgnorePlacement0 = value
        }

    private var textIgnorePlacement0: Boolean = false

    var textIgnorePlacement: Boolean
        get() = this.textIgnorePlacement0
        set(value) {

            if (this.symbolLayer != null) {
                this.symbolLayer!!.setProperties(
                        PropertyFactory.textIgnorePlacement(value)
                )
            }

            this.textIgnorePlacement0 = value
        }

    private var textAllowOverlap0: Boolean = false

    var textAllowOverlap: Boolean
        get() = this.textAllowOverlap0
        set(value) {

            if (this.symbolLayer != null) {
                this.symbolLayer!!.setProperties(
                        PropertyFactory.textAllowOverlap(value)
                )
            }

            this.textAllowOverlap0 = value
        }

    private var textOptional0: Boolean = false

    var textOptional: Boolean
        get() = this.textOptional0
        set(value) {

            if (this.symbolLayer != null) {
                this.symbolLayer!!.setProperties(
                        PropertyFactory.textOptional(value)
                )
            }

            this.textOptional0 = value
        }

    private var iconOptional0: Boolean = false

    var iconOptional: Boolean
        get() = this.iconOptional0
        set(value) {

            if (this.symbolLayer != null) {
                this.symbolLayer!!.setProperties(
                        PropertyFactory.iconOptional(value)
                )
            }

            this.iconOptional0 = value
        }

    /**
     * Each constant carries the anchor string the map style accepts, and that string is the value
     * sent to the layer. Changing one changes the value sent.
     */
    enum class PTRMapLayerItemAnchorType(val anchor: String) {
        /**
         * Each constant's string is what getMapboxLayer and the anchor setters send to the layer.
         */
        center("center"),
        left("left"),
        right("right"),
        top("top"),
        bottom("bottom"),
        /**
         * The corner constants have camelCase names but hyphenated anchor strings. This is why
         * anchorOf matches the string first: valueOf("top-left") would throw.
         */
        topLeft("top-left"),
        topRight("top-right"),
        bottomLeft("bottom-left"),
        bottomRight("bottom-right")
    }

    /**
     * Matches the map-style string first, then the constant name. For example, "top-left" finds
     * topLeft by its anchor, and "topLeft" matches no anchor but valueOf returns topLeft. "TOP"
     * matches neither and valueOf throws IllegalArgumentException.
     */
    private fun anchorOf(value: String): PTRMapLayerItemAnchorType =
            PTRMapLayerItemAnchorType.values().firstOrNull { it.anchor == value }
                    ?: PTRMapLayerItemAnchorType.valueOf(value)

    private var iconAnchor0: PTRMapLayerItemAnchorType = PTRMapLayerItemAnchorType.valueOf("center")

    var iconAnchor: PTRMapLayerItemAnchorType
        get() = this.iconAnchor0
        set(value) {

            if (this.symbolLayer != null) {
                this.symbolLayer!!.setProperties(
                        PropertyFactory.iconAnchor(value.anchor)
                )
            }

            this.iconAnchor0 = value
        }

    private var textAnchor0: PTRMapLayerItemAnchorType = PTRMapLayerItemAnchorType.valueOf("center")

    var textAnchor: PTRMapLayerItemAnchorType
        get() = this.textAnchor0
        set(value) {

            if (this.symbolLayer != null) {
                this.symbolLayer!!.setProperties(
                        PropertyFactory.textAnchor(value.anchor)
                )
            }

            this.textAnchor0 = value
        }

    private var iconImageIdentifier0: String = ""

    var iconImageIdentifier: String
        get() = this.iconImageIdentifier0
        set(value) {

            if (this.symbolLayer != null) {
                this.symbolLayer!!.setProperties(
                        PropertyFactory.iconImage(value)
                )
            }

            this.iconImageIdentifier0 = value
        }

    /**
     * The getter returns the stored array itself. Changing its elements in place does not reach a
     * built layer; only assigning a new array through the setter does.
     */
    private var iconOffset0: Array<Float> = arrayOf(0f, 0f)

    var iconOffset: Array<Float>
        get() = this.iconOffset0
        set(value) {

            if (this.symbolLayer != null) {
                this.symbolLayer!!.setProperties(
                        PropertyFactory.iconOffset(value)
                )
            }

            this.iconOffset0 = value
        }

    private var iconPadding0: Float = 2f

    var iconPadding: Float
        get() = this.iconPadding0
        set(value) {

            if (this.symbolLayer != null) {
                this.symbolLayer!!.setProperties(
                        PropertyFactory.iconPadding(value)
                )
            }

            this.iconPadding0 = value
        }

    private var iconSize0: Float = 1f

    var iconSize: Float
        get() = this.iconSize0
        set(value) {

            if (this.symbolLayer != null) {
                this.symbolLayer!!.setProperties(
                        PropertyFactory.iconSize(value)
                )
            }

            this.iconSize0 = value
        }

    /**
     * Holds four padding values, passed to iconTextFitPadding as given.
     */
    private var iconTextFitPadding0: Array<Float> = arrayOf(0f, 0f, 0f, 0f)

    var iconTextFitPadding: Array<Float>
        get() = this.iconTextFitPadding0
        set(value) {

            if (this.symbolLayer != null) {
                this.symbolLayer!!.setProperties(
                        PropertyFactory.iconTextFitPadding(value)
                )
            }

            this.iconTextFitPadding0 = value
        }

    private var iconOpacity0: Float = 1f

    var iconOpacity: Float
        get() = this.iconOpacity0
        set(value) {

            if (this.symbolLayer != null) {
                this.symbolLayer!!.setProperties(
                        PropertyFactory.iconOpacity(value)
                )
            }

            this.iconOpacity0 = value
        }

    private var textMaxWidth0: Float = 10f

    var textMaxWidth: Float
        get() = this.textMaxWidth0
        set(value) {

            if (this.symbolLayer != null) {
                this.symbolLayer!!.setProperties(
                        PropertyFactory.textMaxWidth(value)
                )
            }

            this.textMaxWidth0 = value
        }

    /**
     * Holds a feature property key, not literal label text, because the value is always wrapped in
     * Expression.get.
     */
    private var textField0: String = "name"

    var textField: String
        get() = this.textField0
        set(value) {

            if (this.symbolLayer != null) {
                this.symbolLayer!!.setProperties(
                        PropertyFactory.textField(Expression.get(value))
                )
            }

            this.textField0 = value
        }

    /**
     * An Android ARGB color int, passed to textColor unchanged.
     */
    private var textColor0: Int = Color.BLACK

    var textColor: Int
        get() = this.textColor0
        set(value) {

            if (this.symbolLayer != null) {
                this.symbolLayer!!.setProperties(
                        PropertyFactory.textColor(value)
                )
            }

            this.textColor0 = value
        }

    private var textSize0: Float = 16f

    var textSize: Float
        get() = this.textSize0
        set(value) {

            if (this.symbolLayer != null) {
                this.symbolLayer!!.setProperties(
                        PropertyFactory.textSize(value)
                )
            }

            this.textSize0 = value
        }

    private var textOffset0: Array<Float> = arrayOf(0f, 0f)

    var textOffset: Array<Float>
        get() = this.textOffset0
        set(value) {

            if (this.symbolLayer != null) {
                this.symbolLayer!!.setProperties(
                        PropertyFactory.textOffset(value)
                )
            }

            this.textOffset0 = value
        }

    private var textOpacity0: Float = 1f

    var textOpacity: Float
        get() = this.textOpacity0
        set(value) {

            if (this.symbolLayer != null) {
                this.symbolLayer!!.setProperties(
                        PropertyFactory.textOpacity(value)
                )
            }

            this.textOpacity0 = value
        }

    private var textPadding0: Float = 2f

    var textPadding: Float
        get() = this.textPadding0
        set(value) {

            if (this.symbolLayer != null) {
                this.symbolLayer!!.setProperties(
                        PropertyFactory.textPadding(value)
                )
            }

            this.textPadding0 = value
        }

    var iconImage: Drawable? = null

    // Runs after all defaults above are set; the style defaults must be read on the UI thread
    init {

        // init runs after all the field initializers above, so the backing fields exist before the
        // setters in applyDefaultStyle write to them.
        if (PointrExecutor.isUiThread()) {
            applyDefaultStyle()
        } else {

            // Off the UI thread, the work is wrapped in a FutureTask and posted to the main
            // looper. task.get blocks this thread until the main thread has run it. Any exception
            // thrown inside applyDefaultStyle is rethrown here as ExecutionException.
            val task = FutureTask<Unit> {
                applyDefaultStyle()
            }

            Handler(Looper.getMainLooper()).post(task)

            task.get()
        }
    }

    /**
     * A null level, or a layer not yet built, is ignored. The level is not stored, so a layer
     * built afterwards does not receive it.
     */
    override fun updateLevel(level: Level?) {

        if (level != null && symbolLayer != null) {
            symbolLayer!!.updateLevel(level)
        }
    }

    /**
     * Assigns through the public setters. During construction symbolLayer is still null, so only
     * backing fields change. Each fallback equals the matching field initializer, so a missing
     * default layer or a missing property leaves the initial value in place.
     */
    private fun applyDefaultStyle() {

        // Read on the UI thread, which init ensures in both of its branches.
        val layer = PTRMapFragment.defaultLayerForSelection

        iconAllowOverlap = layer?.iconAllowOverlap?.value ?: false

        // A value from the default layer that is neither an anchor string nor an exact constant
        // name makes valueOf throw, and construction fails.
        iconAnchor = anchorOf(layer?.iconAnchor?.value ?: "center")

        iconIgnorePlacement = layer?.iconIgnorePlacement?.value ?: false

        // When the default layer gives no image, the icon id falls back to the same value as the
        // field initializer.
        iconImageIdentifier = layer?.iconImage?.value ?: ""

        iconOffset = layer?.iconOffset?.value ?: arrayOf(0f, 0f)

        iconOptional = layer?.iconOptional?.value ?: false

        iconPadding = layer?.iconPadding?.value ?: 2f

        iconSize = layer?.iconSize?.value ?: 1f

        iconTextFitPadding = layer?.iconTextFitPadding?.value ?: arrayOf(0f, 0f, 0f, 0f)

        textMaxWidth = layer?.textMaxWidth?.value ?: 10f

        // Colors come from colorInt rather than value, so the setter receives an Android color
        // int.
        textColor = layer?.textColor?.colorInt ?: Color.BLACK

        textSize = layer?.textSize?.value ?: 16f

        textAnchor = anchorOf(layer?.textAnchor?.value ?: "center")

        textAllowOverlap = layer?.textAllowOverlap?.value ?: false

        textOffset = layer?.textOffset?.value ?: arrayOf(0f, 0f)

        textOptional = layer?.textOptional?.value ?: false

        textPadding = layer?.textPadding?.value ?: 2f

        textIgnorePlacement = layer?.textIgnorePlacement?.value ?: false

        // Zoom bounds are read directly from the default layer, not through a value wrapper. The
        // fallbacks are the fragment's default zoom levels, converted to Float.
        maxZoom = layer?.maxZoom ?: PTRMapFragment.defaultMaximumZoomLevel.toFloat()

        minZoom = layer?.minZoom ?: PTRMapFragment.defaultMinimumZoomLevel.toFloat()
    }
    // endregion
}
