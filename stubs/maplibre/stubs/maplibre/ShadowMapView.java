// Stand-in for the map renderer (see ShadowNativeMapView): no GL surface is ever created under Robolectric, so the
// map view reports its surface ready as soon as it has made it, which starts the map (and getMapAsync's callbacks).
package stubs.maplibre;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMapOptions;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(MapView.class)
public class ShadowMapView extends org.robolectric.shadows.ShadowViewGroup {
    @RealObject MapView real;

    @Implementation protected void initialiseDrawingSurface(MapboxMapOptions options) {
        reflector(MapViewReflector.class, real).initialiseDrawingSurface(options);
        ReflectionHelpers.callInstanceMethod(real, "onSurfaceCreated");
    }

    @ForType(MapView.class)
    interface MapViewReflector {
        @Direct void initialiseDrawingSurface(MapboxMapOptions options);
    }
}
