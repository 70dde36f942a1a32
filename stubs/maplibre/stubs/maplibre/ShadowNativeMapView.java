// Stand-in for the map renderer (MapLibre's native GL core, Android-only): holds the style, camera and features the
// code puts in, projects plainly (Web Mercator, no rotation) and reports load/render/camera events; draws nothing.
package stubs.maplibre;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.Image;
import com.mapbox.mapboxsdk.style.layers.CannotAddLayerException;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.CannotAddSourceException;
import com.mapbox.mapboxsdk.style.sources.Source;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(className = "com.mapbox.mapboxsdk.maps.NativeMapView")
public class ShadowNativeMapView {
    static final double TILE = 512;
    @RealObject Object real;
    final List<Layer> layers = new ArrayList<>();
    final Map<String, Source> sources = new LinkedHashMap<>();
    final Map<String, Bitmap> images = new LinkedHashMap<>();
    String styleUrl, styleJson;
    boolean loaded;
    double lat, lng, zoom, bearing, pitch, minZoom = 0, maxZoom = 25.5, minPitch = 0, maxPitch = 60;
    double width = 400, height = 800;
    double[] padding = {0, 0, 0, 0};

    @Implementation protected void nativeResizeView(int w, int h) { if (w > 0 && h > 0) { width = w; height = h; } }

    @Implementation protected void nativeSetStyleUrl(String url) {
        styleUrl = url;
        loadStyle(StyleLoader.read(url));
    }

    @Implementation protected String nativeGetStyleUrl() { return styleUrl; }

    @Implementation protected void nativeSetStyleJson(String json) { loadStyle(json); }

    @Implementation protected String nativeGetStyleJson() { return styleJson; }

    @Implementation protected boolean nativeIsFullyLoaded() { return loaded; }

    /** A new style reports the map starting to load, replaces the old one's sources, layers and images, then the map reports it loaded and rendered. */
    void loadStyle(String json) {
        call("onWillStartLoadingMap");
        styleJson = json;
        loaded = false;
        layers.clear();
        sources.clear();
        images.clear();
        if (json != null) StyleLoader.apply(json, this);
        post(() -> {
            loaded = true;
            call("onDidFinishLoadingStyle");
            call("onDidFinishLoadingMap");
            call("onWillStartRenderingMap");
            ReflectionHelpers.callInstanceMethod(real, "onDidFinishRenderingFrame", ReflectionHelpers.ClassParameter.from(boolean.class, true));
            ReflectionHelpers.callInstanceMethod(real, "onDidFinishRenderingMap", ReflectionHelpers.ClassParameter.from(boolean.class, true));
            call("onDidBecomeIdle");
        });
    }

    void call(String method) { ReflectionHelpers.callInstanceMethod(real, method); }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    // ---- camera

    /** MapLibre's camera calls pass -1 for a bearing, pitch or zoom to keep (as does NaN here). */
    void moveTo(double bearing, double lat, double lng, double pitch, double zoom, boolean animated) {
        if (!Double.isNaN(bearing) && bearing != -1) this.bearing = bearing;
        if (!Double.isNaN(lat)) this.lat = lat;
        if (!Double.isNaN(lng)) this.lng = lng;
        if (!Double.isNaN(pitch) && pitch != -1) this.pitch = Math.max(minPitch, Math.min(maxPitch, pitch));
        if (!Double.isNaN(zoom) && zoom != -1) this.zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
        ReflectionHelpers.callInstanceMethod(real, "onCameraWillChange", ReflectionHelpers.ClassParameter.from(boolean.class, animated));
        call("onCameraIsChanging");
        post(() -> ReflectionHelpers.callInstanceMethod(real, "onCameraDidChange", ReflectionHelpers.ClassParameter.from(boolean.class, animated)));
    }

    @Implementation protected void nativeJumpTo(double angle, double latitude, double longitude, double pitch, double zoom, double[] padding) {
        if (padding != null) this.padding = padding.clone();
        moveTo(angle, latitude, longitude, pitch, zoom, false);
    }

    @Implementation protected void nativeEaseTo(double angle, double latitude, double longitude, long duration, double pitch, double zoom, double[] padding, boolean easing) {
        if (padding != null) this.padding = padding.clone();
        moveTo(angle, latitude, longitude, pitch, zoom, true);
    }

    @Implementation protected void nativeFlyTo(double angle, double latitude, double longitude, long duration, double pitch, double zoom, double[] padding) {
        if (padding != null) this.padding = padding.clone();
        moveTo(angle, latitude, longitude, pitch, zoom, true);
    }

    @Implementation protected CameraPosition nativeGetCameraPosition() {
        return new CameraPosition.Builder().target(new LatLng(lat, lng)).zoom(zoom).bearing(bearing).tilt(pitch).padding(padding.clone()).build();
    }

    @Implementation protected void nativeSetLatLng(double latitude, double longitude, double[] padding, long duration) {
        if (padding != null) this.padding = padding.clone();
        moveTo(Double.NaN, latitude, longitude, Double.NaN, Double.NaN, duration > 0);
    }

    @Implementation protected LatLng nativeGetLatLng() { return new LatLng(lat, lng); }

    @Implementation protected void nativeMoveBy(double dx, double dy, long duration) {
        LatLng c = nativeLatLngForPixel((float) (width / 2 - dx), (float) (height / 2 - dy));
        moveTo(Double.NaN, c.getLatitude(), c.getLongitude(), Double.NaN, Double.NaN, duration > 0);
    }

    @Implementation protected void nativeSetZoom(double z, double x, double y, long duration) { moveTo(Double.NaN, Double.NaN, Double.NaN, Double.NaN, z, duration > 0); }
    @Implementation protected double nativeGetZoom() { return zoom; }
    @Implementation protected void nativeSetBearing(double b, long duration) { moveTo(b, Double.NaN, Double.NaN, Double.NaN, Double.NaN, duration > 0); }
    @Implementation protected void nativeSetBearingXY(double b, double x, double y, long duration) { nativeSetBearing(b, duration); }
    @Implementation protected void nativeRotateBy(double sx, double sy, double ex, double ey, long duration) {}
    @Implementation protected double nativeGetBearing() { return bearing; }
    @Implementation protected void nativeResetNorth() { nativeSetBearing(0, 0); }
    @Implementation protected void nativeSetPitch(double p, long duration) { moveTo(Double.NaN, Double.NaN, Double.NaN, p, Double.NaN, duration > 0); }
    @Implementation protected double nativeGetPitch() { return pitch; }
    @Implementation protected void nativeSetMinZoom(double z) { minZoom = z; }
    @Implementation protected double nativeGetMinZoom() { return minZoom; }
    @Implementation protected void nativeSetMaxZoom(double z) { maxZoom = z; }
    @Implementation protected double nativeGetMaxZoom() { return maxZoom; }
    @Implementation protected void nativeSetMinPitch(double p) { minPitch = p; }
    @Implementation protected double nativeGetMinPitch() { return minPitch; }
    @Implementation protected void nativeSetMaxPitch(double p) { maxPitch = p; }
    @Implementation protected double nativeGetMaxPitch() { return maxPitch; }

    /** The camera that shows the bounds inside the view less the padding (dp). */
    @Implementation protected CameraPosition nativeGetCameraForLatLngBounds(LatLngBounds b, double top, double left, double bottom, double right, double bearing, double pitch) {
        return cameraFor(b.getLatNorth(), b.getLonWest(), b.getLatSouth(), b.getLonEast(), top, left, bottom, right, bearing, pitch);
    }

    @Implementation protected CameraPosition nativeGetCameraForGeometry(com.mapbox.geojson.Geometry g, double top, double left, double bottom, double right, double bearing, double pitch) {
        double[] box = Features.bbox(g);
        return cameraFor(box[3], box[0], box[1], box[2], top, left, bottom, right, bearing, pitch);
    }

    @Implementation protected void nativeSetVisibleCoordinateBounds(LatLng[] coords, android.graphics.RectF pad, double direction, long duration) {
        double n = -90, s = 90, w = 180, e = -180;
        for (LatLng c : coords) { n = Math.max(n, c.getLatitude()); s = Math.min(s, c.getLatitude()); w = Math.min(w, c.getLongitude()); e = Math.max(e, c.getLongitude()); }
        CameraPosition p = cameraFor(n, w, s, e, pad.top, pad.left, pad.bottom, pad.right, direction < 0 ? bearing : direction, pitch);
        moveTo(p.bearing, p.target.getLatitude(), p.target.getLongitude(), p.tilt, p.zoom, duration > 0);
    }

    CameraPosition cameraFor(double north, double west, double south, double east, double top, double left, double bottom, double right, double bearing, double pitch) {
        double dx = Math.abs(x(east, 0) - x(west, 0)), dy = Math.abs(y(south, 0) - y(north, 0));
        double w = Math.max(1, width - left - right), h = Math.max(1, height - top - bottom);
        double z = Math.min(dx == 0 ? maxZoom : log2(w / dx), dy == 0 ? maxZoom : log2(h / dy));
        z = Math.max(minZoom, Math.min(maxZoom, z));
        double cx = (x(west, z) + x(east, z)) / 2 + (right - left) / 2, cy = (y(north, z) + y(south, z)) / 2 + (bottom - top) / 2;
        return new CameraPosition.Builder().target(new LatLng(lat(cy, z), lng(cx, z))).zoom(z)
                .bearing(Double.isNaN(bearing) ? this.bearing : bearing).tilt(Double.isNaN(pitch) ? this.pitch : pitch).build();
    }

    // ---- projection (world pixels at zoom z: TILE * 2^z, in dp)

    static double log2(double v) { return Math.log(v) / Math.log(2); }
    static double x(double lng, double z) { return (lng + 180) / 360 * TILE * Math.pow(2, z); }
    static double y(double lat, double z) {
        double s = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * TILE * Math.pow(2, z);
    }
    static double lng(double x, double z) { return x / (TILE * Math.pow(2, z)) * 360 - 180; }
    static double lat(double y, double z) {
        double n = Math.PI - 2 * Math.PI * y / (TILE * Math.pow(2, z));
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    @Implementation protected PointF nativePixelForLatLng(double latitude, double longitude) {
        return new PointF((float) (x(longitude, zoom) - x(lng, zoom) + width / 2), (float) (y(latitude, zoom) - y(lat, zoom) + height / 2));
    }

    @Implementation protected LatLng nativeLatLngForPixel(float px, float py) {
        return new LatLng(lat(y(lat, zoom) + py - height / 2, zoom), lng(x(lng, zoom) + px - width / 2, zoom));
    }

    @Implementation protected void nativePixelsForLatLngs(double[] in, double[] out, float ratio) {
        for (int i = 0; i + 1 < in.length; i += 2) {
            PointF p = nativePixelForLatLng(in[i], in[i + 1]);
            out[i] = p.x * ratio;
            out[i + 1] = p.y * ratio;
        }
    }

    @Implementation protected void nativeLatLngsForPixels(double[] in, double[] out, float ratio) {
        for (int i = 0; i + 1 < in.length; i += 2) {
            LatLng l = nativeLatLngForPixel((float) (in[i] / ratio), (float) (in[i + 1] / ratio));
            out[i] = l.getLatitude();
            out[i + 1] = l.getLongitude();
        }
    }

    @Implementation protected void nativeGetVisibleCoordinateBounds(double[] out) {
        LatLng nw = nativeLatLngForPixel(0, 0), se = nativeLatLngForPixel((float) width, (float) height);
        out[0] = nw.getLatitude(); out[1] = se.getLongitude(); out[2] = se.getLatitude(); out[3] = nw.getLongitude();
    }

    @Implementation protected double nativeGetMetersPerPixelAtLatitude(double latitude, double z) {
        return 40075016.686 * Math.cos(Math.toRadians(latitude)) / (TILE * Math.pow(2, z));
    }

    // ---- style: layers, sources, images

    @Implementation protected Layer[] nativeGetLayers() { return layers.toArray(new Layer[0]); }

    @Implementation protected Layer nativeGetLayer(String id) {
        for (Layer l : layers) if (id.equals(l.getId())) return l;
        return null;
    }

    void insert(long ptr, int index) {
        Layer layer = ShadowLayer.byPtr(ptr);
        if (layer == null || nativeGetLayer(layer.getId()) != null)
            throw new CannotAddLayerException("Layer " + (layer == null ? ptr : layer.getId()) + " already exists");
        layers.add(Math.max(0, Math.min(index, layers.size())), layer);
    }

    int indexOf(String id) {
        for (int i = 0; i < layers.size(); i++) if (layers.get(i).getId().equals(id)) return i;
        return -1;
    }

    @Implementation protected void nativeAddLayer(long ptr, String before) {
        int i = before == null ? -1 : indexOf(before);
        insert(ptr, i < 0 ? layers.size() : i);
    }

    @Implementation protected void nativeAddLayerAbove(long ptr, String above) {
        int i = above == null ? -1 : indexOf(above);
        insert(ptr, i < 0 ? layers.size() : i + 1);
    }

    @Implementation protected void nativeAddLayerAt(long ptr, int index) { insert(ptr, index); }

    @Implementation protected boolean nativeRemoveLayer(long ptr) { return layers.remove(ShadowLayer.byPtr(ptr)); }

    @Implementation protected boolean nativeRemoveLayerAt(int index) {
        if (index < 0 || index >= layers.size()) return false;
        layers.remove(index);
        return true;
    }

    @Implementation protected Source[] nativeGetSources() { return sources.values().toArray(new Source[0]); }

    @Implementation protected Source nativeGetSource(String id) { return sources.get(id); }

    @Implementation protected void nativeAddSource(Source source, long ptr) {
        if (sources.containsKey(source.getId())) throw new CannotAddSourceException("Source " + source.getId() + " already exists");
        sources.put(source.getId(), source);
    }

    @Implementation protected boolean nativeRemoveSource(Source source, long ptr) { return sources.remove(source.getId()) != null; }

    @Implementation protected void nativeAddImage(String name, Bitmap bitmap, float ratio, boolean sdf) { images.put(name, bitmap); }

    @Implementation protected void nativeAddImages(Image[] list) {
        for (Image i : list)
            images.put(ReflectionHelpers.getField(i, "name"), Bitmap.createBitmap(
                    (int) ReflectionHelpers.getField(i, "width"), (int) ReflectionHelpers.getField(i, "height"), Bitmap.Config.ARGB_8888));
    }

    @Implementation protected void nativeRemoveImage(String name) { images.remove(name); }

    @Implementation protected Bitmap nativeGetImage(String name) { return images.get(name); }

    // ---- queries: the map SDK's own markers/shapes (none are added through the stand-in), then features of the
    // visible layers' sources under a point or inside a box, top layer first

    @Implementation protected long[] nativeQueryPointAnnotations(android.graphics.RectF rect) { return new long[0]; }

    @Implementation protected long[] nativeQueryShapeAnnotations(android.graphics.RectF rect) { return new long[0]; }

    @Implementation protected Feature[] nativeQueryRenderedFeaturesForPoint(float px, float py, String[] layerIds, Object[] filter) {
        return query(px - Features.TOLERANCE, py - Features.TOLERANCE, px + Features.TOLERANCE, py + Features.TOLERANCE, layerIds, filter);
    }

    @Implementation protected Feature[] nativeQueryRenderedFeaturesForBox(float l, float t, float r, float b, String[] layerIds, Object[] filter) {
        return query(l, t, r, b, layerIds, filter);
    }

    Feature[] query(float l, float t, float r, float b, String[] layerIds, Object[] filter) {
        List<Feature> hits = new ArrayList<>();
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get(i);
            ShadowLayer sl = ShadowLayer.of(layer);
            if (layerIds != null && !java.util.Arrays.asList(layerIds).contains(layer.getId())) continue;
            if ("none".equals(sl.properties.get("visibility")) || zoom < sl.minZoom || zoom >= sl.maxZoom) continue;
            Source source = sources.get(sl.sourceId);
            if (source == null) continue;
            for (Feature f : ShadowSource.features(source)) {
                if (!Filters.matches(sl.filter, f, zoom) || !Filters.matches(filter, f, zoom) || hits.contains(f)) continue;
                if (Features.hit(f.geometry(), this, l, t, r, b)) hits.add(f);
            }
        }
        return hits.toArray(new Feature[0]);
    }
}
