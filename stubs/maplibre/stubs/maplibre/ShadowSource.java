// Stand-in for the map renderer (see ShadowNativeMapView): a style source's native peer; GeoJSON sources keep the
// features the code sets, for queries.
package stubs.maplibre;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Geometry;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;
import com.mapbox.mapboxsdk.style.sources.VectorSource;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * A bare geometry string loads as no features in this stub, whereas MapLibre's native core parses
 * any GeoJSON, geometries included.
 */
@Implements(Source.class)
public class ShadowSource {
    String id;

    @Implementation protected String nativeGetId() { return id; }

    @Implements(VectorSource.class)
    public static class ShadowVectorSource extends ShadowSource {
        @Implementation protected void initialize(String id, Object payload) { this.id = id; }
    }

    @Implements(GeoJsonSource.class)
    public static class ShadowGeoJsonSource extends ShadowSource {
        List<Feature> features = new ArrayList<>();

        @Implementation protected void initialize(String id, Object options) { this.id = id; }

        @Implementation protected void nativeSetGeoJsonString(String json) {
            if (json.contains("\"FeatureCollection\"")) nativeSetFeatureCollection(FeatureCollection.fromJson(json));
            else if (json.contains("\"Feature\"")) nativeSetFeature(Feature.fromJson(json));
            else nativeSetFeatureCollection(FeatureCollection.fromJson("{\"type\":\"FeatureCollection\",\"features\":[]}"));
        }

        @Implementation protected void nativeSetFeatureCollection(FeatureCollection fc) {
            features = fc == null || fc.features() == null ? new ArrayList<>() : new ArrayList<>(fc.features());
        }

        @Implementation protected void nativeSetFeature(Feature f) { features = new ArrayList<>(List.of(f)); }

        @Implementation protected void nativeSetGeometry(Geometry g) { features = new ArrayList<>(List.of(Feature.fromGeometry(g))); }

        /**
         * Every stored feature is tested against the filter here, while MapLibre searches only the
         * tiles it currently has loaded.
         */
        @Implementation protected Feature[] querySourceFeatures(Object[] filter) {
            List<Feature> out = new ArrayList<>();
            for (Feature f : features) if (Filters.matches(filter, f, 0)) out.add(f);
            return out.toArray(new Feature[0]);
        }
    }

    static List<Feature> features(Source source) {
        Object shadow = Shadow.extract(source);
        return shadow instanceof ShadowGeoJsonSource ? ((ShadowGeoJsonSource) shadow).features : List.of();
    }
}
