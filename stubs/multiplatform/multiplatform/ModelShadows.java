// Stand-in for the native core "multiplatform" (no C): shadows of sites, buildings, levels, beacons, features and POIs over the content model.
package multiplatform;

import com.brabevel.core.geojson.Feature;
import com.brabevel.core.geometry.Geometry;
import com.brabevel.core.management.PoiManager;
import com.brabevel.core.management.models.Building;
import com.brabevel.core.management.models.Level;
import com.brabevel.core.map.models.PTRPoiDaySchedule;
import com.brabevel.core.map.models.PTRPoiScheduleTime;
import com.brabevel.core.map.models.PTRPoiTimeSlot;
import com.brabevel.core.map.models.PoiDetailButton;
import com.brabevel.core.map.models.PoiDetailButtonAction;
import com.brabevel.core.poi.models.Poi;
import com.brabevel.core.poi.models.PoiCategory;
import com.brabevel.core.positioning.model.BoundingBox;
import com.brabevel.core.positioning.model.Location;
import com.brabevel.core.site.SiteManager;
import com.brabevel.core.util.CppSharedPtr;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class ModelShadows {
    private ModelShadows() {}

    static final M.Site INVALID_SITE = new M.Site();
    static final M.Building INVALID_BUILDING = new M.Building();
    static final M.Level INVALID_LEVEL = new M.Level();
    static { INVALID_SITE.id = M.INVALID_INT; INVALID_BUILDING.id = M.INVALID_INT; INVALID_LEVEL.index = M.INVALID_INT; }

    static BoundingBox box(double[] b) { return new BoundingBox(b[0], b[1], b[2], b[3]); }
    static double[] buildingBox(M.Building b) {
        if (b.outline != null) return b.outline.bbox();
        M.Geo all = new M.Geo("GeometryCollection");
        for (List<? extends M.Feat> l : feats()) for (M.Feat f : l) if (f.loc != null && f.loc.building == b) all.pts.add(new double[]{f.loc.lat, f.loc.lon});
        return all.pts.isEmpty() ? new double[]{0, 0, 0, 0} : all.bbox();
    }
    static List<List<? extends M.Feat>> feats() { List<List<? extends M.Feat>> r = new ArrayList<>(); r.add(Core.content.pois); r.add(Core.content.beacons); r.add(Core.content.nodes); return r; }

    // ---- sites, buildings, levels ----
    @Implements(className = "com.brabevel.core.management.models.Site$Companion")
    public static class ShadowSiteCompanion { @Implementation protected CppSharedPtr getInvalidSite0() { return Core.ptr(INVALID_SITE); } }

    @Implements(className = "com.brabevel.core.management.models.Site")
    public static class ShadowSite {
        @Implementation protected int getInternalIdentifier0(CppSharedPtr p) { return Core.<M.Site>obj(p).id; }
        @Implementation protected String getExternalIdentifier0(CppSharedPtr p) { return Core.<M.Site>obj(p).eid; }
        @Implementation protected String getTitle0(CppSharedPtr p) { return Core.<M.Site>obj(p).title; }
        @Implementation protected List<Building> getBuildings0(CppSharedPtr p) { return Core.makeAll(Building.class, Core.<M.Site>obj(p).buildings); }
        @Implementation protected BoundingBox getBoundingBox0(CppSharedPtr p) {
            M.Geo all = new M.Geo("GeometryCollection");
            for (M.Building b : Core.<M.Site>obj(p).buildings) { double[] x = buildingBox(b); all.pts.add(new double[]{x[0], x[1]}); all.pts.add(new double[]{x[2], x[3]}); }
            return box(all.pts.isEmpty() ? new double[]{0, 0, 0, 0} : all.bbox());
        }
    }

    @Implements(className = "com.brabevel.core.management.models.Building$Companion")
    public static class ShadowBuildingCompanion { @Implementation protected CppSharedPtr getInvalidBuilding0() { return Core.ptr(INVALID_BUILDING); } }

    @Implements(className = "com.brabevel.core.management.models.Building")
    public static class ShadowBuilding {
        @Implementation protected BoundingBox getBoundingBox0(CppSharedPtr p) { return box(buildingBox(Core.obj(p))); }
        @Implementation protected String getExternalIdentifier0(CppSharedPtr p) { return Core.<M.Building>obj(p).eid; }
        @Implementation protected CppSharedPtr getGeometry0(CppSharedPtr p) { return Core.ptr(Core.<M.Building>obj(p).outline); }
        @Implementation protected int getInternalIdentifier0(CppSharedPtr p) { return Core.<M.Building>obj(p).id; }
        @Implementation protected List<Level> getLevels0(CppSharedPtr p) { return Core.makeAll(Level.class, Core.<M.Building>obj(p).levels); }
        @Implementation protected CppSharedPtr getSite0(CppSharedPtr p) { return Core.ptr(Core.<M.Building>obj(p).site); }
        @Implementation protected String getTitle0(CppSharedPtr p) { return Core.<M.Building>obj(p).title; }
    }

    @Implements(className = "com.brabevel.core.management.models.Level$Companion")
    public static class ShadowLevelCompanion { @Implementation protected CppSharedPtr getInvalidLevel0() { return Core.ptr(INVALID_LEVEL); } }

    @Implements(className = "com.brabevel.core.management.models.Level")
    public static class ShadowLevel {
        @Implementation protected CppSharedPtr getBuilding0(CppSharedPtr p) { return Core.ptr(Core.<M.Level>obj(p).building); }
        @Implementation protected int getIndex0(CppSharedPtr p) { return Core.<M.Level>obj(p).index; }
        @Implementation protected String getShortTitle0(CppSharedPtr p) { return Core.<M.Level>obj(p).shortTitle; }
        @Implementation protected String getTitle0(CppSharedPtr p) { return Core.<M.Level>obj(p).title; }
    }

    @Implements(className = "com.brabevel.core.management.models.MappedBeacon")
    public static class ShadowMappedBeacon extends ShadowFeature {
        @Implementation protected int getMajor0(CppSharedPtr p) { return Core.<M.Beacon>obj(p).major; }
        @Implementation protected int getMinor0(CppSharedPtr p) { return Core.<M.Beacon>obj(p).minor; }
        @Implementation protected String getName0(CppSharedPtr p) { return Core.<M.Beacon>obj(p).name; }
        @Implementation protected String getUuid0(CppSharedPtr p) { return Core.<M.Beacon>obj(p).uuid; }
        @Implementation protected boolean isEnabled0(CppSharedPtr p) { return Core.<M.Beacon>obj(p).enabled; }
    }

    @Implements(className = "com.brabevel.core.site.SiteManagerImpl")
    public static class ShadowSiteManagerImpl {
        @Implementation protected CppSharedPtr getBuildingFromExternalIdentifier0(CppSharedPtr p, String eid) {
            for (M.Site s : Core.content.sites) for (M.Building b : s.buildings) if (b.eid.equals(eid)) return Core.ptr(b);
            return null;
        }
        @Implementation protected CppSharedPtr getBuildingFromInternalIdentifier0(CppSharedPtr p, int id) { return Core.ptr(Core.content.building(id)); }
        /** Beacons of the site, building and level; INVALID_INTEGER for building or level means any. */
        @Implementation protected CppSharedPtr[] getMappedBeacons0(CppSharedPtr p, int siteId, int buildingId, int level) {
            if (Core.content.site(siteId) == null) return null;
            List<CppSharedPtr> r = new ArrayList<>();
            for (M.Beacon b : Core.content.beacons) {
                M.Loc l = b.loc;
                if (l.site == null || l.site.id != siteId) continue;
                if (buildingId != M.INVALID_INT && (l.building == null || l.building.id != buildingId)) continue;
                if (level != M.INVALID_INT && (l.level == null || l.level.index != level)) continue;
                r.add(Core.ptr(b));
            }
            return r.toArray(new CppSharedPtr[0]);
        }
        @Implementation protected CppSharedPtr getSiteFromExternalIdentifier0(CppSharedPtr p, String eid) {
            for (M.Site s : Core.content.sites) if (s.eid.equals(eid)) return Core.ptr(s);
            return null;
        }
        @Implementation protected CppSharedPtr getSiteFromInternalIdentifier0(CppSharedPtr p, int id) { return Core.ptr(Core.content.site(id)); }
        @Implementation protected CppSharedPtr[] getSites0(CppSharedPtr p) { return Core.ptrs(Core.content.sites).toArray(new CppSharedPtr[0]); }
        @Implementation protected CppSharedPtr a(CppSharedPtr p, SiteManager.Listener l) { return Core.listen("site", l); }
        @Implementation protected void removeListener0(CppSharedPtr p, CppSharedPtr l) { Core.unlisten(l); }
    }

    // ---- features ----
    @Implements(className = "com.brabevel.core.positioning.model.LocationAware")
    public static class ShadowLocationAware {
        @Implementation protected Location getLocation0$core(CppSharedPtr p) { return new Location(Core.ptr(Engine.locOf(Core.obj(p)))); }
    }

    static String geoJson(M.Feat f) throws JSONException {
        JSONObject props = new JSONObject(f.props);
        props.put("fid", f.fid).put("eid", f.eid).put("typeCode", f.typeCode);
        if (f.loc != null && f.loc.level != null) props.put("lvl", f.loc.level.index).put("bid", f.loc.building.id).put("sid", f.loc.site.id);
        return "{\"type\":\"Feature\",\"geometry\":" + (f.geo == null ? "null" : f.geo.toGeoJson()) + ",\"properties\":" + props + "}";
    }

    @Implements(Feature.class)
    public static class ShadowFeature extends ShadowLocationAware {
        @Implementation protected static CppSharedPtr createFeature0(String fid, String typeCode, CppSharedPtr geometry, CppSharedPtr location, String eid, Map<String, Object> attributes) {
            M.Feat f = new M.Feat(); f.fid = fid; f.typeCode = typeCode; f.eid = eid; f.geo = Core.obj(geometry);
            M.Loc l = Core.obj(location); f.loc = l == null && f.geo != null ? new M.Loc(f.geo.center()[0], f.geo.center()[1], null) : l;
            if (attributes != null) for (Map.Entry<String, Object> e : attributes.entrySet()) f.props.put(e.getKey(), M.plain(e.getValue()));
            return Core.ptr(f);
        }
        /** GeoJSON feature; properties fid, eid, typeCode, sid/bid/lvl place it, the others become its attributes. */
        @Implementation protected static Feature createFeatureFromJson0(String json) throws JSONException {
            JSONObject o = new JSONObject(json), pr = o.optJSONObject("properties");
            M.Feat f = new M.Feat(); f.geo = M.Geo.fromGeoJson(o.getJSONObject("geometry"));
            if (pr == null) pr = new JSONObject();
            f.fid = pr.optString("fid", UUID.randomUUID().toString()); f.eid = pr.optString("eid"); f.typeCode = pr.optString("typeCode", "custom");
            double[] c = f.geo.center();
            f.loc = new M.Loc(c[0], c[1], Core.content.level(pr.optInt("bid", M.INVALID_INT), pr.optInt("lvl", M.INVALID_INT)));
            for (Iterator<String> it = pr.keys(); it.hasNext(); ) { String k = it.next(); if (!k.matches("fid|eid|typeCode|sid|bid|lvl")) f.props.put(k, M.plain(pr.get(k))); }
            return new Feature(Core.ptr(f));
        }
        @Implementation protected String getFid0(CppSharedPtr p) { return Core.<M.Feat>obj(p).fid; }
        @Implementation protected String getEid0(CppSharedPtr p) { return Core.<M.Feat>obj(p).eid; }
        @Implementation protected String getTypeCode0(CppSharedPtr p) { return Core.<M.Feat>obj(p).typeCode; }
        @Implementation protected Geometry getGeometry0(CppSharedPtr p) { return GeoShadows.wrap(Core.<M.Feat>obj(p).geo); }
        @Implementation protected BoundingBox getBoundingBox0(CppSharedPtr p) { M.Feat f = Core.obj(p); return box(f.geo == null ? new double[]{f.loc.lat, f.loc.lon, f.loc.lat, f.loc.lon} : f.geo.bbox()); }
        @Implementation protected HashMap<String, Object> getProperties0(CppSharedPtr p) { return new HashMap<>(Core.<M.Feat>obj(p).props); }
        @Implementation protected Map<String, Object> getExtraData0(CppSharedPtr p) { return new HashMap<>(Core.<M.Feat>obj(p).extra); }
        @Implementation protected Object getProperty0(CppSharedPtr p, String key) { return Core.<M.Feat>obj(p).props.get(key); }
        @Implementation protected static boolean isEqual0(CppSharedPtr a, CppSharedPtr b) { M.Feat x = Core.obj(a), y = Core.obj(b); return x == y || (x != null && y != null && x.fid.equals(y.fid)); }
        @Implementation protected String toJson0(CppSharedPtr p) throws JSONException { return geoJson(Core.obj(p)); }
        @Implementation protected String toString0(CppSharedPtr p) { M.Feat f = Core.obj(p); return "Feature(fid=" + f.fid + ", eid=" + f.eid + ", typeCode=" + f.typeCode + ")"; }
    }

    // ---- POIs ----
    static M.Poi poi(CppSharedPtr p) { return Core.obj(p); }
    static List<String> strings(JSONArray a) { List<String> r = new ArrayList<>(); for (int i = 0; a != null && i < a.length(); i++) r.add(a.optString(i)); return r; }

    @Implements(Poi.class)
    public static class ShadowPoi extends ShadowFeature {
        @Implementation protected static CppSharedPtr deserialize0(String fid) { for (M.Poi p : Core.content.pois) if (p.fid.equals(fid)) return Core.ptr(p); return null; }
        @Implementation protected static boolean isEqual0(CppSharedPtr a, CppSharedPtr b) { M.Feat x = Core.obj(a), y = Core.obj(b); return x != null && y != null && x.fid.equals(y.fid); }
        @Implementation protected static boolean isPoi0(CppSharedPtr p) { return Core.obj(p) instanceof M.Poi; }
        @Implementation protected String serialize0(CppSharedPtr p) { return poi(p).fid; }
        @Implementation protected String toString0(CppSharedPtr p) { M.Poi x = poi(p); return "Poi(id=" + x.fid + ", name=" + x.s("name") + ", type=" + x.typeCode + ")"; }
        @Implementation protected String getTitle0(CppSharedPtr p) { return poi(p).s("name"); }
        @Implementation protected String getDescription0(CppSharedPtr p) { return poi(p).s("description"); }
        @Implementation protected List<String> getKeywords0(CppSharedPtr p) { return strings(poi(p).j.optJSONArray("keywords")); }
        @Implementation protected String getSearchType0(CppSharedPtr p) { return poi(p).j.optString("searchType", poi(p).typeCode); }
        @Implementation protected String getImageUrl0(CppSharedPtr p) { return poi(p).s("image"); }
        @Implementation protected String getIconUrl0(CppSharedPtr p) { return poi(p).s("icon"); }
        @Implementation protected String getLogoUrl0(CppSharedPtr p) { return poi(p).j.has("logo") ? poi(p).s("logo") : null; }
        /** A missing rating, count of ratings, price or price maximum reads as INVALID_FLOAT / INVALID_INTEGER ("none"). */
        @Implementation protected float getRating0(CppSharedPtr p) { return (float) poi(p).j.optDouble("rating", M.INVALID_DOUBLE); }
        @Implementation protected int getNumberOfRatings0(CppSharedPtr p) { return poi(p).j.optInt("ratings", M.INVALID_INT); }
        @Implementation protected float getRatingMax0(CppSharedPtr p) { return (float) poi(p).j.optDouble("ratingMax", 5); }
        @Implementation protected String getPriceSign0(CppSharedPtr p) { return poi(p).j.optString("priceSign", "$"); }
        @Implementation protected int getPriceMax0(CppSharedPtr p) { return poi(p).j.optInt("priceMax", M.INVALID_INT); }
        @Implementation protected int getPrice0(CppSharedPtr p) { return poi(p).j.optInt("price", M.INVALID_INT); }
        /** "hours": {"0": [["08:00","18:00"]], ...}: day 0 is Monday; "utcOffset" minutes, else local time. */
        @Implementation protected PTRPoiDaySchedule getOpenHours0(CppSharedPtr p) throws JSONException {
            Map<Integer, List<PTRPoiTimeSlot>> m = new LinkedHashMap<>();
            JSONObject h = poi(p).j.optJSONObject("hours");
            int off = poi(p).j.optInt("utcOffset", M.INVALID_INT);
            for (Iterator<String> it = h == null ? null : h.keys(); it != null && it.hasNext(); ) {
                String day = it.next(); JSONArray slots = h.getJSONArray(day); List<PTRPoiTimeSlot> l = new ArrayList<>();
                for (int i = 0; i < slots.length(); i++) l.add(new PTRPoiTimeSlot(time(slots.getJSONArray(i).getString(0), off), time(slots.getJSONArray(i).getString(1), off)));
                m.put(Integer.parseInt(day), l);
            }
            return new PTRPoiDaySchedule(m);
        }
        static PTRPoiScheduleTime time(String hhmm, int off) { String[] t = hhmm.split(":"); return new PTRPoiScheduleTime(Integer.parseInt(t[0]), Integer.parseInt(t[1]), off); }
        @Implementation protected List<String> getImages0(CppSharedPtr p) { return strings(poi(p).j.optJSONArray("images")); }
        @Implementation protected List<String> getTags0(CppSharedPtr p) { return poi(p).j.has("tags") ? strings(poi(p).j.optJSONArray("tags")) : null; }
        /** "buttons": [{"name","action" (href, tel, mailto, custom),"info","icon"}]. */
        @Implementation protected List<PoiDetailButton> getButtons0(CppSharedPtr p) throws JSONException {
            List<PoiDetailButton> r = new ArrayList<>(); JSONArray a = poi(p).j.optJSONArray("buttons");
            for (int i = 0; a != null && i < a.length(); i++) {
                JSONObject b = a.getJSONObject(i);
                r.add(new PoiDetailButton(b.optString("name"), Core.enumNamed(PoiDetailButtonAction.class, b.optString("action", "unknown")), b.optString("info"), b.optString("icon")));
            }
            return r;
        }
    }

    @Implements(className = "com.brabevel.core.poi.models.PoiContainer")
    public static class ShadowPoiContainer {
        @Implementation protected List<CppSharedPtr> getPoiList0(CppSharedPtr p) { return Core.ptrs(Core.<M.Container>obj(p).pois); }
        @Implementation protected List<CppSharedPtr> getPoiGroupList0(CppSharedPtr p) { return Core.ptrs(Core.<M.Container>obj(p).groups); }
        @Implementation protected CppSharedPtr createPoiContainerFromPoiGroup0(CppSharedPtr g) { M.Group x = Core.obj(g); M.Container c = new M.Container(); c.pois.addAll(x.pois); c.groups.add(x); return Core.ptr(c); }
        @Implementation protected CppSharedPtr createPoiContainerFromPoi0(CppSharedPtr p) { M.Container c = new M.Container(); c.pois.add(poi(p)); return Core.ptr(c); }
    }

    @Implements(PoiCategory.class)
    public static class ShadowPoiCategory {
        @Implementation protected String getIconUrl0(CppSharedPtr p) { return Core.<M.Category>obj(p).icon; }
        @Implementation protected String getTitle0(CppSharedPtr p) { return Core.<M.Category>obj(p).title; }
        @Implementation protected List<String> getTypeCodes0(CppSharedPtr p) { return new ArrayList<>(Core.<M.Category>obj(p).types); }
        @Implementation protected String toString0(CppSharedPtr p) { M.Category c = Core.obj(p); return "PoiCategory(title=" + c.title + ", types=" + c.types + ")"; }
    }

    @Implements(className = "com.brabevel.core.poi.models.PoiGroup")
    public static class ShadowPoiGroup {
        @Implementation protected List<CppSharedPtr> getPoiList0(CppSharedPtr p) { return Core.ptrs(Core.<M.Group>obj(p).pois); }
        @Implementation protected String getTitle0(CppSharedPtr p) { return Core.<M.Group>obj(p).title; }
        @Implementation protected String getType0(CppSharedPtr p) { return Core.<M.Group>obj(p).type; }
        @Implementation protected String getDescription0(CppSharedPtr p) { return Core.<M.Group>obj(p).description; }
    }

    /** POIs of a scope (a site, building or level model), of the given types (empty: all), nearest first when asked and a position is known. */
    static List<M.Poi> pois(Object scope, List<String> types, boolean byProximity) {
        List<M.Poi> r = new ArrayList<>();
        for (M.Poi p : Core.content.pois) {
            M.Loc l = p.loc;
            boolean in = scope instanceof M.Site ? l.site == scope : scope instanceof M.Building ? l.building == scope : l.level == scope;
            if (in && (types == null || types.isEmpty() || types.contains(p.typeCode))) r.add(p);
        }
        M.Calc c = Engine.current;
        if (byProximity && c != null && c.valid()) r.sort(Comparator.comparingDouble(p -> Engine.d(p.loc, c)));
        return r;
    }
    /** A container of the POIs and their groups: POIs sharing a "group" of the content form one, a POI without one stands in a group of its own (titled with its name). */
    static CppSharedPtr container(List<M.Poi> pois) {
        M.Container c = new M.Container(); c.pois.addAll(pois);
        Map<String, M.Group> groups = new LinkedHashMap<>();
        for (M.Poi p : pois) {
            String key = p.group.isEmpty() ? "poi:" + p.fid : "group:" + p.group;
            M.Group g = groups.get(key);
            if (g == null) { g = new M.Group(); g.title = p.group.isEmpty() ? p.s("name") : p.group; g.type = p.typeCode; g.description = p.s("groupDescription"); groups.put(key, g); }
            g.pois.add(p);
        }
        c.groups.addAll(groups.values());
        return Core.ptr(c);
    }
    static List<M.Poi> named(Object scope, String name) {
        List<M.Poi> r = new ArrayList<>();
        for (M.Poi p : pois(scope, null, false)) if (p.s("name").equalsIgnoreCase(name.trim())) r.add(p);
        return r;
    }
    static List<M.Poi> search(Object scope, String text, List<String> types) {
        String q = text.trim().toLowerCase(Locale.ROOT); List<M.Poi> r = new ArrayList<>();
        for (M.Poi p : pois(scope, types, false)) {
            String hay = (p.s("name") + "\n" + p.s("description") + "\n" + p.typeCode + "\n" + p.eid + "\n" + strings(p.j.optJSONArray("keywords"))).toLowerCase(Locale.ROOT);
            if (hay.contains(q)) r.add(p);
        }
        return r;
    }

    @Implements(className = "com.brabevel.core.management.PoiManagerImpl")
    public static class ShadowPoiManagerImpl {
        @Implementation protected boolean hasContentForSite0(CppSharedPtr p, int siteId) { M.Site s = Core.content.site(siteId); return s != null && !pois(s, null, false).isEmpty(); }
        @Implementation protected CppSharedPtr getFarthestPoi0(CppSharedPtr p, CppSharedPtr from) {
            M.Loc l = Engine.locOf(Core.obj(from)); M.Poi best = null;
            if (l == null) return null;
            for (M.Poi x : Core.content.pois) if ((l.site == null || x.loc.site == l.site) && (best == null || Engine.d(x.loc, l) > Engine.d(best.loc, l))) best = x;
            return Core.ptr(best);
        }
        @Implementation protected CppSharedPtr getPoisForSite0(CppSharedPtr p, CppSharedPtr s, List<String> types) { return container(pois(Core.obj(s), types, false)); }
        @Implementation protected CppSharedPtr getPoisForSiteWithShouldSortByProximity0(CppSharedPtr p, CppSharedPtr s, List<String> types, boolean sort) { return container(pois(Core.obj(s), types, sort)); }
        @Implementation protected CppSharedPtr getPoisForBuilding0(CppSharedPtr p, CppSharedPtr b, List<String> types) { return container(pois(Core.obj(b), types, false)); }
        @Implementation protected CppSharedPtr getPoisForBuildingWithShouldSortByProximity0(CppSharedPtr p, CppSharedPtr b, List<String> types, boolean sort) { return container(pois(Core.obj(b), types, sort)); }
        @Implementation protected CppSharedPtr getPoisForLevel0(CppSharedPtr p, CppSharedPtr l, List<String> types) { return container(pois(Core.obj(l), types, false)); }
        @Implementation protected CppSharedPtr getPoisForLevelWithShouldSortByProximity0(CppSharedPtr p, CppSharedPtr l, List<String> types, boolean sort) { return container(pois(Core.obj(l), types, sort)); }
        @Implementation protected List<Poi> getPoisForCategory0(CppSharedPtr p, CppSharedPtr s, CppSharedPtr b, CppSharedPtr category) {
            M.Category c = Core.obj(category);
            return Core.makeAll(Poi.class, pois(b == null ? Core.obj(s) : Core.obj(b), c.types, false));
        }
        @Implementation protected CppSharedPtr a(CppSharedPtr p, PoiManager.Listener l) { return Core.listen("poi", l); }
        @Implementation protected void removeListener0(CppSharedPtr p, CppSharedPtr l) { Core.unlisten(l); }
        @Implementation protected CppSharedPtr getPoiWithExternalIdentifier0(CppSharedPtr p, CppSharedPtr s, String eid) {
            for (M.Poi x : pois(Core.obj(s), null, false)) if (x.eid.equals(eid)) return Core.ptr(x);
            return null;
        }
        @Implementation protected CppSharedPtr getPoiWithIdentifier0(CppSharedPtr p, CppSharedPtr s, String id) {
            for (M.Poi x : pois(Core.obj(s), null, false)) if (x.fid.equals(id)) return Core.ptr(x);
            return null;
        }
        @Implementation protected CppSharedPtr searchPoisInSite0(CppSharedPtr p, CppSharedPtr s, String text, List<String> types) { return container(search(Core.obj(s), text, types)); }
        @Implementation protected CppSharedPtr searchPoisInBuilding0(CppSharedPtr p, CppSharedPtr b, String text, List<String> types) { return container(search(Core.obj(b), text, types)); }
        @Implementation protected CppSharedPtr getPoisForBuildingWithName0(CppSharedPtr p, CppSharedPtr b, String name) { return container(named(Core.obj(b), name)); }
        @Implementation protected CppSharedPtr getPoisForSiteWithName0(CppSharedPtr p, CppSharedPtr s, String name) { return container(named(Core.obj(s), name)); }
        @Implementation protected CppSharedPtr getPoisForLevelWithName0(CppSharedPtr p, CppSharedPtr l, String name) { return container(named(Core.obj(l), name)); }
        @Implementation protected List<String> getAllPoiTypes0(CppSharedPtr p, CppSharedPtr s) {
            Set<String> t = new LinkedHashSet<>(); for (M.Poi x : pois(Core.obj(s), null, false)) t.add(x.typeCode);
            return new ArrayList<>(t);
        }
        @Implementation protected List<PoiCategory> getCategories0(CppSharedPtr p) { return Core.makeAll(PoiCategory.class, Core.content.categories); }
        /** Categories with at least one POI in the building. */
        @Implementation protected List<PoiCategory> getCategories1(CppSharedPtr p, CppSharedPtr b) {
            List<M.Category> r = new ArrayList<>();
            for (M.Category c : Core.content.categories) if (!pois(Core.obj(b), c.types, false).isEmpty()) r.add(c);
            return Core.makeAll(PoiCategory.class, r);
        }
    }
}
