// Stand-in for the map renderer (see ShadowNativeMapView): a style layer's native peer, holding its id, source,
// properties, filter and zoom range.
package stubs.maplibre;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mapbox.mapboxsdk.style.layers.*;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@Implements(Layer.class)
public class ShadowLayer {
    static final Map<Long, Layer> LAYERS = new HashMap<>();
    static long nextPtr = 1;
    @RealObject Layer real;
    String id, sourceId, sourceLayer;
    final Map<String, Object> properties = new HashMap<>();
    Object[] filter;
    float minZoom = 0, maxZoom = 24;

    void init(String id, String sourceId) {
        this.id = id;
        this.sourceId = sourceId;
        long ptr = nextPtr++;
        ReflectionHelpers.setField(real, "nativePtr", ptr);
        LAYERS.put(ptr, real);
    }

    static Layer byPtr(long ptr) { return LAYERS.get(ptr); }

    static ShadowLayer of(Layer layer) { return Shadow.extract(layer); }

    @Implementation protected String nativeGetId() { return id; }
    @Implementation protected String nativeGetSourceId() { return sourceId; }
    @Implementation protected Object nativeGetVisibility() { return properties.getOrDefault("visibility", Property.VISIBLE); }
    @Implementation protected void nativeSetLayoutProperty(String name, Object value) { properties.put(name, value); }
    @Implementation protected void nativeSetPaintProperty(String name, Object value) { properties.put(name, value); }
    @Implementation protected void nativeSetFilter(Object[] f) { filter = f; }
    @Implementation protected JsonElement nativeGetFilter() { return filter == null ? null : new Gson().toJsonTree(filter); }
    @Implementation protected void nativeSetSourceLayer(String s) { sourceLayer = s; }
    @Implementation protected String nativeGetSourceLayer() { return sourceLayer; }
    @Implementation protected float nativeGetMinZoom() { return minZoom; }
    @Implementation protected float nativeGetMaxZoom() { return maxZoom; }
    @Implementation protected void nativeSetMinZoom(float z) { minZoom = z; }
    @Implementation protected void nativeSetMaxZoom(float z) { maxZoom = z; }

    @Implements(SymbolLayer.class)
    public static class ShadowSymbolLayer extends ShadowLayer {
        @Implementation protected void initialize(String id, String sourceId) { init(id, sourceId); }
        @Implementation protected Object nativeGetIconImage() { return properties.get("icon-image"); }
    }

    @Implements(LineLayer.class)
    public static class ShadowLineLayer extends ShadowLayer {
        @Implementation protected void initialize(String id, String sourceId) { init(id, sourceId); }
    }

    @Implements(FillLayer.class)
    public static class ShadowFillLayer extends ShadowLayer {
        @Implementation protected void initialize(String id, String sourceId) { init(id, sourceId); }
    }

    @Implements(FillExtrusionLayer.class)
    public static class ShadowFillExtrusionLayer extends ShadowLayer {
        @Implementation protected void initialize(String id, String sourceId) { init(id, sourceId); }
    }

    @Implements(CircleLayer.class)
    public static class ShadowCircleLayer extends ShadowLayer {
        @Implementation protected void initialize(String id, String sourceId) { init(id, sourceId); }
    }

    @Implements(HeatmapLayer.class)
    public static class ShadowHeatmapLayer extends ShadowLayer {
        @Implementation protected void initialize(String id, String sourceId) { init(id, sourceId); }
    }

    @Implements(BackgroundLayer.class)
    public static class ShadowBackgroundLayer extends ShadowLayer {
        @Implementation protected void initialize(String id) { init(id, null); }
    }
}
