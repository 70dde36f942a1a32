// Stand-in for the native core "multiplatform" (no C): the in-memory model it keeps behind handles, read from the content archive.
package multiplatform;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Model records and the content reader. */
public final class M {
    public static final int INVALID_INT = -999;
    public static final double INVALID_DOUBLE = -999.0;

    public static final class Site { public int id; public String eid = "", title = ""; public final List<Building> buildings = new ArrayList<>(); }
    public static final class Building { public int id; public String eid = "", title = ""; public Site site; public final List<Level> levels = new ArrayList<>(); public Geo outline; }
    public static final class Level { public int index; public String title = "", shortTitle = ""; public Building building; }

    public static class Loc {
        public double lat, lon; public Site site; public Building building; public Level level;
        public Loc(double lat, double lon, Level level) { this.lat = lat; this.lon = lon; setLevel(level); }
        public final void setLevel(Level l) { level = l; if (l != null) { building = l.building; site = l.building == null ? null : l.building.site; } }
        public boolean valid() { return lat != INVALID_DOUBLE && lon != INVALID_DOUBLE && Math.abs(lat) <= 90 && Math.abs(lon) <= 180; }
    }
    public static final class Calc extends Loc {
        public int type, state; public double accuracy, heading, headingAccuracy; public int headingClass; public long timestamp;
        public Calc(double lat, double lon, Level level) { super(lat, lon, level); }
    }

    /** Geometry: "Point", "Circle", "LineString", "Polygon", "MultiPoint", "MultiLineString", "MultiPolygon", "GeometryCollection". */
    public static final class Geo {
        public final String type; public final List<double[]> pts = new ArrayList<>(); public final List<List<double[]>> inners = new ArrayList<>();
        public final List<Geo> parts = new ArrayList<>(); public double radius;
        public Geo(String type) { this.type = type; }
        public static Geo point(double lat, double lon) { Geo g = new Geo("Point"); g.pts.add(new double[]{lat, lon}); return g; }
        public List<double[]> allPoints() { List<double[]> r = new ArrayList<>(pts); for (List<double[]> i : inners) r.addAll(i); for (Geo p : parts) r.addAll(p.allPoints()); return r; }
        /** {north, east, south, west}. */
        public double[] bbox() {
            double n = -90, e = -180, s = 90, w = 180;
            for (double[] p : allPoints()) { n = Math.max(n, p[0]); s = Math.min(s, p[0]); e = Math.max(e, p[1]); w = Math.min(w, p[1]); }
            double dLat = radius / 111320.0, dLon = pts.isEmpty() ? 0 : radius / (111320.0 * Math.cos(Math.toRadians(pts.get(0)[0])));
            return new double[]{n + dLat, e + dLon, s - dLat, w - dLon};
        }
        public double[] center() { double[] b = bbox(); return new double[]{(b[0] + b[2]) / 2, (b[1] + b[3]) / 2}; }
        public boolean contains(double lat, double lon, double tolerancePercent) {
            switch (type) {
                case "Point": return dist(pts.get(0)[0], pts.get(0)[1], lat, lon) < 0.01;
                case "Circle": return dist(pts.get(0)[0], pts.get(0)[1], lat, lon) <= radius * (1 + tolerancePercent / 100);
                case "Polygon":
                    if (!inRing(pts, lat, lon)) return false;
                    for (List<double[]> i : inners) if (inRing(i, lat, lon)) return false;
                    return true;
                default: for (Geo p : parts) if (p.contains(lat, lon, tolerancePercent)) return true; return false;
            }
        }
        static boolean inRing(List<double[]> ring, double lat, double lon) {
            boolean in = false;
            for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
                double[] a = ring.get(i), b = ring.get(j);
                if ((a[0] > lat) != (b[0] > lat) && lon < (b[1] - a[1]) * (lat - a[0]) / (b[0] - a[0]) + a[1]) in = !in;
            }
            return in;
        }
        /** Smallest circle around the centre of the bounding box that holds every point. */
        public Geo enclosingCircle() {
            double[] c = center(); Geo g = new Geo("Circle"); g.pts.add(c);
            for (double[] p : allPoints()) g.radius = Math.max(g.radius, dist(c[0], c[1], p[0], p[1]));
            g.radius += radius; return g;
        }
        public String toGeoJson() {
            switch (type) {
                case "Point": case "Circle": return "{\"type\":\"Point\",\"coordinates\":" + pos(pts.get(0)) + "}";
                case "LineString": case "MultiPoint": return "{\"type\":\"" + type + "\",\"coordinates\":" + ring(pts) + "}";
                case "Polygon": return "{\"type\":\"Polygon\",\"coordinates\":" + rings() + "}";
                default:
                    StringBuilder b = new StringBuilder("{\"type\":\"GeometryCollection\",\"geometries\":[");
                    for (int i = 0; i < parts.size(); i++) b.append(i > 0 ? "," : "").append(parts.get(i).toGeoJson());
                    return b.append("]}").toString();
            }
        }
        private String rings() { StringBuilder b = new StringBuilder("[").append(ring(pts)); for (List<double[]> i : inners) b.append(",").append(ring(i)); return b.append("]").toString(); }
        private static String pos(double[] p) { return "[" + p[1] + "," + p[0] + "]"; }
        private static String ring(List<double[]> r) { StringBuilder b = new StringBuilder("["); for (int i = 0; i < r.size(); i++) b.append(i > 0 ? "," : "").append(pos(r.get(i))); return b.append("]").toString(); }

        public static Geo fromGeoJson(JSONObject o) throws JSONException {
            String t = o.optString("type");
            if ("Feature".equals(t)) return fromGeoJson(o.getJSONObject("geometry"));
            Geo g;
            switch (t) {
                case "Point": g = new Geo("Point"); g.pts.add(lp(o.getJSONArray("coordinates"))); if (o.has("radius")) { g = circle(g.pts.get(0), o.getDouble("radius")); } return g;
                case "LineString": case "MultiPoint": g = new Geo(t); g.pts.addAll(lr(o.getJSONArray("coordinates"))); return g;
                case "Polygon": return polygon(o.getJSONArray("coordinates"));
                case "MultiPolygon": case "MultiLineString":
                    g = new Geo(t); JSONArray a = o.getJSONArray("coordinates");
                    for (int i = 0; i < a.length(); i++) {
                        if (t.equals("MultiPolygon")) g.parts.add(polygon(a.getJSONArray(i)));
                        else { Geo l = new Geo("LineString"); l.pts.addAll(lr(a.getJSONArray(i))); g.parts.add(l); }
                    }
                    return g;
                case "GeometryCollection":
                    g = new Geo(t); JSONArray gs = o.getJSONArray("geometries");
                    for (int i = 0; i < gs.length(); i++) g.parts.add(fromGeoJson(gs.getJSONObject(i)));
                    return g;
                default: throw new IllegalArgumentException("Unknown geometry type: " + t);
            }
        }
        static Geo circle(double[] c, double r) { Geo g = new Geo("Circle"); g.pts.add(c); g.radius = r; return g; }
        static Geo polygon(JSONArray rings) throws JSONException {
            Geo g = new Geo("Polygon"); g.pts.addAll(lr(rings.getJSONArray(0)));
            for (int i = 1; i < rings.length(); i++) g.inners.add(lr(rings.getJSONArray(i)));
            return g;
        }
        static double[] lp(JSONArray p) throws JSONException { return new double[]{p.getDouble(1), p.getDouble(0)}; }
        static List<double[]> lr(JSONArray a) throws JSONException { List<double[]> r = new ArrayList<>(); for (int i = 0; i < a.length(); i++) r.add(lp(a.getJSONArray(i))); return r; }
    }

    /** A GeoJSON-like feature: POIs, beacons, graph nodes, geofences and markers. */
    public static class Feat {
        public String fid = "", eid = "", typeCode = ""; public Geo geo; public Loc loc;
        public final Map<String, Object> props = new HashMap<>(), extra = new HashMap<>();
    }
    public static final class Poi extends Feat { public JSONObject j = new JSONObject(); public String group = ""; public String s(String k) { return j.optString(k, ""); } }
    public static final class Beacon extends Feat { public int major, minor; public String uuid = "", name = ""; public boolean enabled = true; }
    public static final class Node extends Feat { public String portal = ""; public final List<Node> next = new ArrayList<>(); public double travelTime; }
    public static final class Fence extends Feat { public String title = ""; public boolean global; }
    public static final class Category { public String title = "", icon = ""; public final List<String> types = new ArrayList<>(); }
    public static final class Group { public String title = "", type = "", description = ""; public final List<Poi> pois = new ArrayList<>(); }
    public static final class Container { public final List<Poi> pois = new ArrayList<>(); public final List<Group> groups = new ArrayList<>(); }

    public static final class Content {
        public final List<Site> sites = new ArrayList<>();
        public final List<Poi> pois = new ArrayList<>();
        public final List<Beacon> beacons = new ArrayList<>();
        public final List<Node> nodes = new ArrayList<>();
        public final List<Fence> fences = new ArrayList<>();
        public final List<Category> categories = new ArrayList<>();
        public JSONObject configuration = new JSONObject();

        public Site site(int id) { for (Site s : sites) if (s.id == id) return s; return null; }
        public Building building(int id) { for (Site s : sites) for (Building b : s.buildings) if (b.id == id) return b; return null; }
        public Level level(int buildingId, int index) {
            Building b = building(buildingId);
            if (b != null) for (Level l : b.levels) if (l.index == index) return l;
            return null;
        }
    }

    /** Reads every *.json entry of the archive (a missing or unreadable archive gives empty content). */
    public static Content read(File zip) {
        Content c = new Content();
        if (zip == null || !zip.isFile()) return c;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) if (e.getName().endsWith(".json")) parse(c, new JSONObject(text(in)));
        } catch (Exception ex) {
            System.err.println("multiplatform stand-in: cannot read content " + zip + ": " + ex);
        }
        return c;
    }

    static String text(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream(); byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) o.write(b, 0, n);
        return o.toString("UTF-8");
    }

    static void parse(Content c, JSONObject o) throws JSONException {
        JSONArray a = o.optJSONArray("sites");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject so = a.getJSONObject(i); Site s = new Site();
            s.id = so.getInt("id"); s.eid = so.optString("eid"); s.title = so.optString("title");
            JSONArray bs = so.optJSONArray("buildings");
            for (int k = 0; bs != null && k < bs.length(); k++) {
                JSONObject bo = bs.getJSONObject(k); Building b = new Building();
                b.id = bo.getInt("id"); b.eid = bo.optString("eid"); b.title = bo.optString("title"); b.site = s;
                if (bo.has("outline")) { b.outline = new Geo("Polygon"); JSONArray ol = bo.getJSONArray("outline"); for (int p = 0; p < ol.length(); p++) b.outline.pts.add(new double[]{ol.getJSONArray(p).getDouble(0), ol.getJSONArray(p).getDouble(1)}); }
                JSONArray ls = bo.optJSONArray("levels");
                for (int l = 0; ls != null && l < ls.length(); l++) {
                    JSONObject lo = ls.getJSONObject(l); Level lv = new Level();
                    lv.index = lo.getInt("index"); lv.title = lo.optString("title"); lv.shortTitle = lo.optString("short", lv.title); lv.building = b;
                    b.levels.add(lv);
                }
                s.buildings.add(b);
            }
            c.sites.add(s);
        }
        a = o.optJSONArray("categories");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject co = a.getJSONObject(i); Category cat = new Category();
            cat.title = co.optString("title"); cat.icon = co.optString("icon");
            JSONArray t = co.optJSONArray("types"); for (int k = 0; t != null && k < t.length(); k++) cat.types.add(t.getString(k));
            c.categories.add(cat);
        }
        a = o.optJSONArray("pois");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject po = a.getJSONObject(i); Poi p = new Poi(); p.j = po;
            place(c, p, po); p.fid = po.getString("id"); p.eid = po.optString("eid"); p.typeCode = po.optString("type"); p.group = po.optString("group");
            p.props.put("name", po.optString("name"));
            JSONObject ex = po.optJSONObject("extra"); if (ex != null) p.extra.putAll(toMap(ex));
            c.pois.add(p);
        }
        a = o.optJSONArray("beacons");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject bo = a.getJSONObject(i); Beacon b = new Beacon();
            place(c, b, bo); b.uuid = bo.optString("uuid").toUpperCase(); b.major = bo.getInt("major"); b.minor = bo.getInt("minor");
            b.name = bo.optString("name"); b.enabled = bo.optBoolean("enabled", true);
            b.fid = "beacon-" + b.major + "-" + b.minor; b.eid = b.name; b.typeCode = "beacon";
            c.beacons.add(b);
        }
        a = o.optJSONArray("nodes");
        Map<String, Node> byId = new LinkedHashMap<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject no = a.getJSONObject(i); Node n = new Node();
            place(c, n, no); n.fid = no.getString("id"); n.typeCode = no.optString("type", "walkway"); n.portal = no.optString("portal");
            n.travelTime = no.optDouble("travelTime", 0); byId.put(n.fid, n); c.nodes.add(n);
        }
        a = o.optJSONArray("edges");
        for (int i = 0; a != null && i < a.length(); i++) {
            Node x = byId.get(a.getJSONArray(i).getString(0)), y = byId.get(a.getJSONArray(i).getString(1));
            if (x != null && y != null) { x.next.add(y); y.next.add(x); }
        }
        a = o.optJSONArray("geofences");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject fo = a.getJSONObject(i); Fence f = new Fence();
            f.fid = fo.getString("id"); f.eid = fo.optString("eid"); f.title = fo.optString("title"); f.global = fo.optBoolean("global"); f.typeCode = "geofence";
            if (fo.has("circle")) { JSONArray ci = fo.getJSONArray("circle"); f.geo = Geo.circle(new double[]{ci.getDouble(0), ci.getDouble(1)}, ci.getDouble(2)); }
            else { f.geo = new Geo("Polygon"); JSONArray pg = fo.getJSONArray("polygon"); for (int p = 0; p < pg.length(); p++) f.geo.pts.add(new double[]{pg.getJSONArray(p).getDouble(0), pg.getJSONArray(p).getDouble(1)}); }
            double[] ctr = f.geo.center();
            f.loc = new Loc(ctr[0], ctr[1], f.global ? null : c.level(fo.optInt("building"), fo.optInt("level")));
            if (f.global) f.loc.site = c.site(fo.optInt("site"));
            c.fences.add(f);
        }
        JSONObject conf = o.optJSONObject("configuration");
        if (conf != null) c.configuration = conf;
    }

    static void place(Content c, Feat f, JSONObject o) throws JSONException {
        Level l = c.level(o.optInt("building", INVALID_INT), o.optInt("level", INVALID_INT));
        f.loc = new Loc(o.getDouble("lat"), o.getDouble("lon"), l);
        f.geo = Geo.point(f.loc.lat, f.loc.lon);
    }

    public static Map<String, Object> toMap(JSONObject o) {
        Map<String, Object> m = new HashMap<>();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) { String k = it.next(); m.put(k, plain(o.opt(k))); }
        return m;
    }
    public static Object plain(Object v) {
        if (v instanceof JSONObject) return toMap((JSONObject) v);
        if (v instanceof JSONArray) { List<Object> l = new ArrayList<>(); JSONArray a = (JSONArray) v; for (int i = 0; i < a.length(); i++) l.add(plain(a.opt(i))); return l; }
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) return ((Number) v).longValue();
        if (v instanceof Float) return ((Float) v).doubleValue();
        return v;
    }

    /** Great-circle distance in metres. */
    public static double dist(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371008.8, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
    }
    /** Initial bearing in degrees, 0 = north, clockwise. */
    public static double bearing(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lon2 - lon1);
        double y = Math.sin(dl) * Math.cos(p2), x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }
}
