// Stand-in for the map renderer (see ShadowNativeMapView): plain geometry for hit tests and camera fitting.
package stubs.maplibre;

import android.graphics.PointF;
import com.mapbox.geojson.*;
import java.util.ArrayList;
import java.util.List;

final class Features {
    static final float TOLERANCE = 12;

    static List<Point> points(Geometry g) {
        List<Point> out = new ArrayList<>();
        if (g instanceof Point) out.add((Point) g);
        else if (g instanceof MultiPoint) out.addAll(((MultiPoint) g).coordinates());
        else if (g instanceof LineString) out.addAll(((LineString) g).coordinates());
        else if (g instanceof MultiLineString) ((MultiLineString) g).coordinates().forEach(out::addAll);
        else if (g instanceof Polygon) ((Polygon) g).coordinates().forEach(out::addAll);
        else if (g instanceof MultiPolygon) ((MultiPolygon) g).coordinates().forEach(p -> p.forEach(out::addAll));
        else if (g instanceof GeometryCollection) ((GeometryCollection) g).geometries().forEach(x -> out.addAll(points(x)));
        return out;
    }

    /** west, south, east, north */
    static double[] bbox(Geometry g) {
        double[] b = {180, 90, -180, -90};
        for (Point p : points(g)) {
            b[0] = Math.min(b[0], p.longitude()); b[1] = Math.min(b[1], p.latitude());
            b[2] = Math.max(b[2], p.longitude()); b[3] = Math.max(b[3], p.latitude());
        }
        return b;
    }

    /** Whether a geometry shows inside a box of the screen (a tap's box is its point with the tolerance around). */
    static boolean hit(Geometry g, ShadowNativeMapView map, float l, float t, float r, float b) {
        if (g == null) return false;
        if (g instanceof GeometryCollection) {
            for (Geometry x : ((GeometryCollection) g).geometries()) if (hit(x, map, l, t, r, b)) return true;
            return false;
        }
        List<PointF> px = new ArrayList<>();
        for (Point p : points(g)) px.add(map.nativePixelForLatLng(p.latitude(), p.longitude()));
        for (PointF p : px) if (p.x >= l && p.x <= r && p.y >= t && p.y <= b) return true;
        float cx = (l + r) / 2, cy = (t + b) / 2;
        if (g instanceof LineString || g instanceof MultiLineString)
            for (int i = 0; i + 1 < px.size(); i++) if (distance(cx, cy, px.get(i), px.get(i + 1)) <= TOLERANCE) return true;
        if (g instanceof Polygon) return inside(((Polygon) g).coordinates().get(0), map, cx, cy);
        if (g instanceof MultiPolygon)
            for (List<List<Point>> poly : ((MultiPolygon) g).coordinates()) if (inside(poly.get(0), map, cx, cy)) return true;
        return false;
    }

    static boolean inside(List<Point> ring, ShadowNativeMapView map, float x, float y) {
        boolean in = false;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            PointF a = map.nativePixelForLatLng(ring.get(i).latitude(), ring.get(i).longitude());
            PointF c = map.nativePixelForLatLng(ring.get(j).latitude(), ring.get(j).longitude());
            if ((a.y > y) != (c.y > y) && x < (c.x - a.x) * (y - a.y) / (c.y - a.y) + a.x) in = !in;
        }
        return in;
    }

    static double distance(float x, float y, PointF a, PointF b) {
        double dx = b.x - a.x, dy = b.y - a.y, len = dx * dx + dy * dy;
        double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / len));
        return Math.hypot(x - (a.x + t * dx), y - (a.y + t * dy));
    }
}
