// Stand-in for the map renderer (see ShadowNativeMapView): reads a style (asset://, file:// or inline JSON; nothing is
// fetched from the network) and makes its sources and layers.
package stubs.maplibre;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.style.layers.*;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;
import com.mapbox.mapboxsdk.style.sources.VectorSource;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import org.robolectric.RuntimeEnvironment;

final class StyleLoader {
    static String read(String uri) {
        try {
            if (uri == null) return null;
            if (uri.trim().startsWith("{")) return uri;
            if (uri.startsWith("asset://"))
                try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(uri.substring(8))) {
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            if (uri.startsWith("file://")) return Files.readString(Paths.get(uri.substring(7)));
            if (uri.startsWith("/")) return Files.readString(Paths.get(uri));
        } catch (Exception e) {
            return null;
        }
        return null; // remote styles: no network here, the style loads empty
    }

    static void apply(String json, ShadowNativeMapView map) {
        JsonObject style = JsonParser.parseString(json).getAsJsonObject();
        if (style.has("sources"))
            for (Map.Entry<String, JsonElement> e : style.getAsJsonObject("sources").entrySet()) {
                JsonObject s = e.getValue().getAsJsonObject();
                String type = s.has("type") ? s.get("type").getAsString() : "";
                Source source = null;
                if (type.equals("geojson")) {
                    GeoJsonSource g = new GeoJsonSource(e.getKey());
                    // A data URL given as a string loads no features here, whereas MapLibre
                    // fetches and loads that URL.
                    if (s.has("data") && s.get("data").isJsonObject()) g.setGeoJson(FeatureCollection.fromJson(s.get("data").toString()));
                    source = g;
                } else if (type.equals("vector")) source = new VectorSource(e.getKey(), s.has("url") ? s.get("url").getAsString() : "");
                // Raster, raster-dem and image sources are dropped here, though MapLibre builds
                // them from the style.
                if (source != null) map.sources.put(e.getKey(), source);
            }
        if (style.has("layers"))
            for (JsonElement el : style.getAsJsonArray("layers")) {
                JsonObject l = el.getAsJsonObject();
                String id = l.get("id").getAsString(), src = l.has("source") ? l.get("source").getAsString() : null;
                Layer layer;
                switch (l.get("type").getAsString()) {
                    case "symbol": layer = new SymbolLayer(id, src); break;
                    case "line": layer = new LineLayer(id, src); break;
                    case "fill": layer = new FillLayer(id, src); break;
                    case "fill-extrusion": layer = new FillExtrusionLayer(id, src); break;
                    case "circle": layer = new CircleLayer(id, src); break;
                    case "heatmap": layer = new HeatmapLayer(id, src); break;
                    case "background": layer = new BackgroundLayer(id); break;
                    // Raster and hillshade layers are skipped here, though MapLibre's style parser
                    // creates them.
                    default: continue;
                }
                ShadowLayer sl = ShadowLayer.of(layer);
                for (String part : new String[]{"layout", "paint"})
                    if (l.has(part))
                        for (Map.Entry<String, JsonElement> p : l.getAsJsonObject(part).entrySet()) sl.properties.put(p.getKey(), java(p.getValue()));
                if (l.has("filter")) sl.filter = (Object[]) java(l.get("filter"));
                if (l.has("minzoom")) sl.minZoom = l.get("minzoom").getAsFloat();
                if (l.has("maxzoom")) sl.maxZoom = l.get("maxzoom").getAsFloat();
                map.layers.add(layer);
            }
    }

    /** JSON to the values the map SDK hands its native core: strings, numbers, booleans, Object[]. */
    static Object java(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            Object[] out = new Object[a.size()];
            for (int i = 0; i < out.length; i++) out[i] = java(a.get(i));
            return out;
        }
        if (e.isJsonObject()) return e.toString();
        if (e.getAsJsonPrimitive().isNumber()) return e.getAsDouble();
        if (e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean();
        return e.getAsString();
    }
}
