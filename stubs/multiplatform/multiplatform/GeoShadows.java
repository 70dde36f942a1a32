// Stand-in for the native core "multiplatform" (no C): shadows of locations, calculated locations and geometry.
package multiplatform;

import com.brabevel.core.geometry.GeoCircle;
import com.brabevel.core.geometry.GeoLineString;
import com.brabevel.core.geometry.GeoMultiLineString;
import com.brabevel.core.geometry.GeoMultiPoint;
import com.brabevel.core.geometry.GeoMultiPolygon;
import com.brabevel.core.geometry.GeoPoint;
import com.brabevel.core.geometry.GeoPolygon;
import com.brabevel.core.geometry.Geometry;
import com.brabevel.core.geometry.GeometryCollection;
import com.brabevel.core.geometry.GeometryType;
import com.brabevel.core.positioning.model.BoundingBox;
import com.brabevel.core.positioning.model.Location;
import com.brabevel.core.util.CppSharedPtr;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class GeoShadows {
    private GeoShadows() {}

    /** The project's geometry class for a model. */
    public static Geometry wrap(M.Geo g) {
        if (g == null) return null;
        switch (g.type) {
            case "Point": return Core.make(GeoPoint.class, g);
            case "Circle": return Core.make(GeoCircle.class, g);
            case "Polygon": return Core.make(GeoPolygon.class, g);
            case "LineString": return Core.make(GeoLineString.class, g);
            case "MultiPoint": return Core.make(GeoMultiPoint.class, g);
            case "MultiPolygon": return Core.make(GeoMultiPolygon.class, g);
            case "MultiLineString": return Core.make(GeoMultiLineString.class, g);
            default: return Core.make(GeometryCollection.class, g);
        }
    }
    static M.Geo geo(CppSharedPtr p) { return Core.obj(p); }
    static double[] at(CppSharedPtr p) { M.Geo g = geo(p); return g.type.equals("Point") || g.type.equals("Circle") ? g.pts.get(0) : g.center(); }
    static List<double[]> pts(List<? extends Geometry> l) { List<double[]> r = new ArrayList<>(); for (Geometry g : l) r.add(at(g.cppSharedPtr)); return r; }
    static List<GeoPoint> points(List<double[]> l) { List<GeoPoint> r = new ArrayList<>(); for (double[] p : l) r.add((GeoPoint) wrap(M.Geo.point(p[0], p[1]))); return r; }
    static M.Geo of(String type, List<? extends Geometry> l) { M.Geo g = new M.Geo(type); g.pts.addAll(pts(l)); return g; }

    // ---- locations: "lat,lon,site,building,level[,type,state,accuracy,heading,headingAccuracy,headingClass,timestamp]" as bytes ----
    static byte[] serialize(M.Loc l) {
        StringBuilder b = new StringBuilder().append(l.lat).append(',').append(l.lon).append(',').append(l.site == null ? M.INVALID_INT : l.site.id)
                .append(',').append(l.building == null ? M.INVALID_INT : l.building.id).append(',').append(l.level == null ? M.INVALID_INT : l.level.index);
        if (l instanceof M.Calc) { M.Calc c = (M.Calc) l; b.append(',').append(c.type).append(',').append(c.state).append(',').append(c.accuracy).append(',').append(c.heading)
                .append(',').append(c.headingAccuracy).append(',').append(c.headingClass).append(',').append(c.timestamp); }
        return b.toString().getBytes(StandardCharsets.UTF_8);
    }
    static M.Loc deserialize(byte[] bytes) {
        String[] v = new String(bytes, StandardCharsets.UTF_8).split(",");
        if (v.length < 5) return new M.Loc(M.INVALID_DOUBLE, M.INVALID_DOUBLE, null);
        M.Level lv = Core.content.level(Integer.parseInt(v[3]), Integer.parseInt(v[4]));
        M.Loc l;
        if (v.length >= 12) {
            M.Calc c = new M.Calc(Double.parseDouble(v[0]), Double.parseDouble(v[1]), lv);
            c.type = Integer.parseInt(v[5]); c.state = Integer.parseInt(v[6]); c.accuracy = Double.parseDouble(v[7]); c.heading = Double.parseDouble(v[8]);
            c.headingAccuracy = Double.parseDouble(v[9]); c.headingClass = Integer.parseInt(v[10]); c.timestamp = Long.parseLong(v[11]); l = c;
        } else l = new M.Loc(Double.parseDouble(v[0]), Double.parseDouble(v[1]), lv);
        if (lv == null) { l.site = Core.content.site(Integer.parseInt(v[2])); l.building = Core.content.building(Integer.parseInt(v[3])); }
        return l;
    }
    /** Places a location by the models behind the handles, whatever their order. */
    static void place(M.Loc l, CppSharedPtr... handles) {
        for (CppSharedPtr h : handles) {
            Object o = Core.obj(h);
            if (o instanceof M.Level && o != ModelShadows.INVALID_LEVEL) l.setLevel((M.Level) o);
        }
        for (CppSharedPtr h : handles) {
            Object o = Core.obj(h);
            if (o instanceof M.Building && o != ModelShadows.INVALID_BUILDING && l.building == null) { l.building = (M.Building) o; l.site = l.building.site; }
            if (o instanceof M.Site && o != ModelShadows.INVALID_SITE && l.site == null) l.site = (M.Site) o;
        }
    }
    static M.Loc loc(CppSharedPtr p) { return Engine.locOf(Core.obj(p)); }
    static M.Calc calc(CppSharedPtr p) { Object o = Core.obj(p); return o instanceof M.Calc ? (M.Calc) o : new M.Calc(0, 0, null); }

    @Implements(Location.class)
    public static class ShadowLocation extends ModelShadows.ShadowLocationAware {
        @Implementation protected byte[] serialize0(CppSharedPtr p) { return serialize(loc(p)); }
        @Implementation protected boolean isGeoValid0(CppSharedPtr p) { return loc(p).valid(); }
        @Implementation protected boolean isValid0(CppSharedPtr p) { return loc(p).valid() && loc(p).level != null; }
        @Implementation protected double getLat0$core(CppSharedPtr p) { return loc(p).lat; }
        @Implementation protected double getLon0$core(CppSharedPtr p) { return loc(p).lon; }
        @Implementation protected GeoPoint getGeoPoint0$core(CppSharedPtr p) { return (GeoPoint) wrap(M.Geo.point(loc(p).lat, loc(p).lon)); }
        @Implementation protected CppSharedPtr getLevel0$core(CppSharedPtr p) { return Core.ptr(loc(p).level); }
        @Implementation protected CppSharedPtr getSite0$core(CppSharedPtr p) { return Core.ptr(loc(p).site); }
        @Implementation protected CppSharedPtr getBuilding0$core(CppSharedPtr p) { return Core.ptr(loc(p).building); }
        @Implementation protected static CppSharedPtr createLocationFromLatLon0(double lat, double lon) { return Core.ptr(new M.Loc(lat, lon, null)); }
        @Implementation protected static CppSharedPtr createLocation0(double lat, double lon, CppSharedPtr a, CppSharedPtr b, CppSharedPtr c) {
            M.Loc l = new M.Loc(lat, lon, null); place(l, a, b, c); return Core.ptr(l);
        }
        @Implementation protected static CppSharedPtr deserialize0$core(byte[] bytes) { return Core.ptr(deserialize(bytes)); }
    }

    @Implements(className = "com.brabevel.core.positioning.model.CalculatedLocation")
    public static class ShadowCalculatedLocation extends ShadowLocation {
        @Implementation protected byte[] serializeCalculatedLocation0(CppSharedPtr p) { return serialize(calc(p)); }
        @Implementation protected int getType0$core(CppSharedPtr p) { return calc(p).type; }
        @Implementation protected int getState0$core(CppSharedPtr p) { return calc(p).state; }
        @Implementation protected double getAccuracy0$core(CppSharedPtr p) { return calc(p).accuracy; }
        @Implementation protected double getHeading0$core(CppSharedPtr p) { return calc(p).heading; }
        @Implementation protected double getHeadingAccuracy0$core(CppSharedPtr p) { return calc(p).headingAccuracy; }
        @Implementation protected int getHeadingAccuracyClass0$core(CppSharedPtr p) { return calc(p).headingClass; }
        @Implementation protected long getTimestamp0$core(CppSharedPtr p) { return calc(p).timestamp; }
        @Implementation protected static CppSharedPtr createCalculatedLocation0(double lat, double lon, CppSharedPtr site, CppSharedPtr building, CppSharedPtr level, int type, int state,
                                                                                 double accuracy, double heading, double headingAccuracy, int headingClass, long timestamp) {
            M.Calc c = new M.Calc(lat, lon, null); place(c, site, building, level);
            c.type = type; c.state = state; c.accuracy = accuracy; c.heading = heading; c.headingAccuracy = headingAccuracy; c.headingClass = headingClass; c.timestamp = timestamp;
            return Core.ptr(c);
        }
        @Implementation protected static CppSharedPtr deserializeCalculatedLocation0$core(byte[] bytes) { return Core.ptr(deserialize(bytes)); }
    }

    // ---- geometry ----
    @Implements(Geometry.class)
    public static class ShadowGeometry {
        @Implementation protected GeometryType getType0(CppSharedPtr p) { return Core.enumNamed(GeometryType.class, geo(p).type); }
        @Implementation protected GeoCircle getEnclosingCircle0(CppSharedPtr p) { return (GeoCircle) wrap(geo(p).enclosingCircle()); }
        @Implementation protected boolean getIsInside0(CppSharedPtr location, double tolerancePercent, CppSharedPtr g) { double[] x = at(location); return geo(g).contains(x[0], x[1], tolerancePercent); }
        @Implementation protected BoundingBox getBoundingBox0(CppSharedPtr p) { return ModelShadows.box(geo(p).bbox()); }
        @Implementation protected boolean getIsInside1(CppSharedPtr location, CppSharedPtr g) { double[] x = at(location); return geo(g).contains(x[0], x[1], 0); }
        /** GeoJSON geometry; a Point with a "radius" member is a circle. */
        @Implementation protected static Geometry fromJson0(String json) throws JSONException { return wrap(M.Geo.fromGeoJson(new JSONObject(json))); }
    }

    @Implements(GeoPoint.class)
    public static class ShadowGeoPoint extends ShadowGeometry {
        @Implementation protected static CppSharedPtr createGeoPoint0(double lat, double lon) { return Core.ptr(M.Geo.point(lat, lon)); }
        @Implementation protected double distanceTo0(CppSharedPtr other, CppSharedPtr self) { double[] a = at(other), b = at(self); return M.dist(a[0], a[1], b[0], b[1]); }
        @Implementation protected double getLat0(CppSharedPtr p) { return at(p)[0]; }
        @Implementation protected double getLon0(CppSharedPtr p) { return at(p)[1]; }
    }

    @Implements(GeoCircle.class)
    public static class ShadowGeoCircle extends ShadowGeoPoint {
        @Implementation protected static CppSharedPtr createGeoCircle0(double lat, double lon, double radius) { return Core.ptr(M.Geo.circle(new double[]{lat, lon}, radius)); }
        @Implementation protected GeoPoint getCenter0(CppSharedPtr p) { double[] c = at(p); return (GeoPoint) wrap(M.Geo.point(c[0], c[1])); }
        @Implementation protected double getRadius0(CppSharedPtr p) { return geo(p).radius; }
    }

    @Implements(GeoPolygon.class)
    public static class ShadowGeoPolygon extends ShadowGeometry {
        @Implementation protected List<GeoPoint> getOuter0(CppSharedPtr p) { return points(geo(p).pts); }
        @Implementation protected List<List<GeoPoint>> getInners0(CppSharedPtr p) { List<List<GeoPoint>> r = new ArrayList<>(); for (List<double[]> i : geo(p).inners) r.add(points(i)); return r; }
        @Implementation protected static Geometry createGeoPolygonFromPoints0(List<GeoPoint> outer) { return wrap(of("Polygon", outer)); }
        @Implementation protected static GeoPolygon createGeoPolygon0(List<GeoPoint> outer, List<List<GeoPoint>> inners) {
            M.Geo g = of("Polygon", outer); for (List<GeoPoint> i : inners) g.inners.add(pts(i));
            return (GeoPolygon) wrap(g);
        }
    }

    @Implements(GeoLineString.class)
    public static class ShadowGeoLineString extends ShadowGeometry {
        @Implementation protected static Geometry createGeoLineStringFromPoints0(List<GeoPoint> l) { return wrap(of("LineString", l)); }
        @Implementation protected List<GeoPoint> getPoints0(CppSharedPtr p) { return points(geo(p).pts); }
    }

    @Implements(GeoMultiPoint.class)
    public static class ShadowGeoMultiPoint extends ShadowGeometry {
        @Implementation protected static Geometry createGeoMultiPointFromPoints0(List<GeoPoint> l) { return wrap(of("MultiPoint", l)); }
        @Implementation protected List<GeoPoint> getPoints0(CppSharedPtr p) { return points(geo(p).pts); }
    }

    @Implements(GeoMultiPolygon.class)
    public static class ShadowGeoMultiPolygon extends ShadowGeometry {
        @Implementation protected static GeoMultiPolygon createGeoMultiPolygon0(List<GeoPolygon> l) {
            M.Geo g = new M.Geo("MultiPolygon"); for (GeoPolygon p : l) g.parts.add(geo(p.cppSharedPtr));
            return (GeoMultiPolygon) wrap(g);
        }
        @Implementation protected List<GeoPolygon> getPolygons0(CppSharedPtr p) { List<GeoPolygon> r = new ArrayList<>(); for (M.Geo g : geo(p).parts) r.add((GeoPolygon) wrap(g)); return r; }
    }

    @Implements(GeoMultiLineString.class)
    public static class ShadowGeoMultiLineString extends ShadowGeometry {
        @Implementation protected static GeoMultiLineString createMultiLineString0() { return (GeoMultiLineString) wrap(new M.Geo("MultiLineString")); }
        @Implementation protected List<GeoLineString> getLineStrings0(CppSharedPtr p) { List<GeoLineString> r = new ArrayList<>(); for (M.Geo g : geo(p).parts) r.add((GeoLineString) wrap(g)); return r; }
    }

    @Implements(GeometryCollection.class)
    public static class ShadowGeometryCollection extends ShadowGeometry {
        @Implementation protected List<Geometry> getGeometries0(CppSharedPtr p) { List<Geometry> r = new ArrayList<>(); for (M.Geo g : geo(p).parts) r.add(wrap(g)); return r; }
        /** An empty collection, made as whatever class the caller declares. */
        @Implementation protected static Geometry createGeometryCollection0() throws NoSuchMethodException {
            Class<?> type = GeometryCollection.class.getDeclaredMethod("createGeometryCollection0").getReturnType();
            return (Geometry) Core.make(type, new M.Geo("GeometryCollection"));
        }
    }
}
