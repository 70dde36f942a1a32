// Stand-in for the native core "multiplatform" (no C): positioning, geofence events, paths and path sessions, kept plain.
package multiplatform;

import android.os.Handler;
import android.os.Looper;

import com.brabevel.core.bluetooth.models.RawBeaconData;
import com.brabevel.core.geofence.GeofenceEvent;
import com.brabevel.core.management.GeofenceManager;
import com.brabevel.core.management.PositionManager;
import com.brabevel.core.management.models.Level;
import com.brabevel.core.pathfinding.PathManager;
import com.brabevel.core.pathfinding.model.Path;
import com.brabevel.core.pathfinding.session.PathSession;
import com.brabevel.core.pathfinding.session.PathSessionListener;
import com.brabevel.core.pathfinding.session.PathSessionState;
import com.brabevel.core.positioning.model.CalculatedLocation;
import com.brabevel.core.positioning.model.PositioningTypes;
import com.brabevel.core.util.CppSharedPtr;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

public final class Engine {
    private Engine() {}
    static final long WINDOW_MS = 5000;
    static final double LEVEL_COST_M = 10.0;

    /** A positive number of the global pathManager configuration, else the fallback. */
    static double conf(String key, double fallback) { return conf("pathManager", key, fallback); }
    static double conf(String section, String key, double fallback) {
        Object v = Core.global().sections.get(section).values.get(key);
        return v instanceof Number && ((Number) v).doubleValue() > 0 ? ((Number) v).doubleValue() : fallback;
    }
    static double speed() { return conf("typicalWalkingSpeed", 1.2); }
    static double arrival() { return conf("arrivalThresholdInMeters", 3.0); }

    public static M.Calc current, lastValid;
    public static double heading = M.INVALID_DOUBLE;
    public static PositioningTypes.PositioningServiceState serviceState = PositioningTypes.PositioningServiceState.PositioningServiceUnknown;
    static final Map<M.Beacon, long[]> seen = new LinkedHashMap<>();   // beacon -> {rssi, timestamp}
    static final Set<M.Fence> inside = new HashSet<>();
    static final List<Session> sessions = new ArrayList<>();
    static long fed;                        // counts beacon and GPS data; a fading or loss set for older data is void

    static synchronized void reset() {
        fed++; current = lastValid = null; heading = M.INVALID_DOUBLE; seen.clear(); inside.clear(); sessions.clear();
        serviceState = PositioningTypes.PositioningServiceState.PositioningServiceUnknown;
    }

    /** Location model behind any handle a LocationAware may carry. */
    public static M.Loc locOf(Object model) {
        if (model instanceof M.Loc) return (M.Loc) model;
        if (model instanceof M.Feat) return ((M.Feat) model).loc;
        if (model instanceof PNode) return ((PNode) model).loc;
        return null;
    }
    public static M.Loc locOfAware(Object locationAware) {
        return locationAware == null ? null : locOf(Core.obj((CppSharedPtr) ReflectionHelpers.getField(locationAware, "cppSharedPtr")));
    }

    // ---- positioning ----
    static synchronized void feedBeacon(RawBeaconData d) {
        if (!Core.running()) return;
        M.Beacon hit = null;
        for (M.Beacon b : Core.content.beacons)
            if (b.enabled && b.uuid.equalsIgnoreCase(d.getUuid()) && b.major == (d.getMajor() & 0xffff) && b.minor == (d.getMinor() & 0xffff)) hit = b;
        if (hit == null) return;
        fresh();
        long now = d.getTimestamp() > 0 ? d.getTimestamp() : System.currentTimeMillis();
        seen.put(hit, new long[]{d.getRssi(), now});
        seen.values().removeIf(v -> now - v[1] > WINDOW_MS);
        M.Beacon strongest = null;
        for (Map.Entry<M.Beacon, long[]> e : seen.entrySet()) if (strongest == null || e.getValue()[0] > seen.get(strongest)[0]) strongest = e.getKey();
        double w = 0, lat = 0, lon = 0;
        for (Map.Entry<M.Beacon, long[]> e : seen.entrySet()) {
            if (e.getKey().loc.level != strongest.loc.level) continue;
            double k = Math.pow(10, e.getValue()[0] / 20.0);
            w += k; lat += k * e.getKey().loc.lat; lon += k * e.getKey().loc.lon;
        }
        M.Calc c = new M.Calc(lat / w, lon / w, strongest.loc.level);
        c.type = 3; c.state = 2; c.accuracy = Math.pow(10, (-59 - seen.get(strongest)[0]) / 20.0);
        c.heading = heading; c.headingClass = heading == M.INVALID_DOUBLE ? 0 : 1; c.timestamp = now;
        publish(c);
    }

    static synchronized void feedGps(double lat, double lon, float accuracy, long ts) {
        if (!Core.running()) return;
        fresh();
        for (long[] v : seen.values()) if (ts - v[1] <= WINDOW_MS) return;   // fresh beacons win indoors
        M.Calc c = new M.Calc(lat, lon, null);
        c.type = 1; c.state = 2; c.accuracy = accuracy; c.heading = M.INVALID_DOUBLE; c.timestamp = ts;
        publish(c);
    }

    /** Fresh beacon or GPS data: fading, then loss, is reported on the main looper when no more comes for the positionManager thresholds (seconds; none when not positive). */
    static void fresh() {
        long at = ++fed;
        double fading = conf("positionManager", "thresholdForFadingPositionInSeconds", 0), losing = conf("positionManager", "thresholdForLosingPositionInSeconds", 0);
        Handler main = new Handler(Looper.getMainLooper());
        if (fading > 0) main.postDelayed(() -> age(at, false), (long) (fading * 1000));
        if (losing > 0) main.postDelayed(() -> age(at, true), (long) (losing * 1000));
    }
    static synchronized void age(long at, boolean lost) {
        if (at != fed || !Core.running() || current == null) return;
        for (PositionManager.Listener l : Core.<PositionManager.Listener>listeners("position")) {
            if (lost) l.onPositionManagerPositionIsLost(); else l.onPositionManagerPositionIsFading();
        }
    }

    static synchronized void feedExternal(M.Calc c) { if (Core.running() && c != null) publish(c); }

    static void publish(M.Calc c) {
        M.Level before = current == null ? null : current.level;
        current = c;
        if (c.valid() && c.state == 2) lastValid = c;
        for (PositionManager.Listener l : Core.<PositionManager.Listener>listeners("position")) {
            l.onPositionManagerCalculatedLocation(new CalculatedLocation(Core.ptr(c)));
            if (c.level != null && c.level != before) l.onPositionManagerDetectedPositionLevelChange(new Level(Core.ptr(c.level)));
        }
        updateFences(c);
        for (Session s : new ArrayList<>(sessions)) s.update(c);
    }

    static synchronized void setServiceState(PositioningTypes.PositioningServiceState s) {
        if (s == null || s == serviceState) return;
        serviceState = s;
        for (PositionManager.Listener l : Core.<PositionManager.Listener>listeners("position")) l.onPositionManagerPositioningServiceStateChangedTo(s);
    }

    // ---- geofences ----
    public static final class Event { final M.Fence fence; final int type; Event(M.Fence f, int t) { fence = f; type = t; } }

    static boolean isIn(M.Fence f, M.Loc c) {
        return (f.global || (c.level != null && c.level == f.loc.level)) && f.geo.contains(c.lat, c.lon, 0);
    }
    static void updateFences(M.Loc c) {
        for (M.Fence f : Core.content.fences) {
            boolean in = c.valid() && isIn(f, c);
            if (in != inside.contains(f)) fence(f, in ? 0 : 1);
        }
    }
    static void fence(M.Fence f, int type) {
        if (type == 0) inside.add(f); else inside.remove(f);
        for (GeofenceManager.Listener l : Core.<GeofenceManager.Listener>listeners("geofence"))
            l.onGeofenceManagerGeofenceEvent(Core.make(GeofenceEvent.class, new Event(f, type)));
    }

    // ---- paths ----
    /** A node of a computed path. */
    public static final class PNode { final M.Loc loc; final String typeCode, portal; final double travelTime;
        PNode(M.Loc l, String t, String p, double tt) { loc = l; typeCode = t; portal = p; travelTime = tt; } }
    /** A direction of a computed path: type codes of PathDirectionType. */
    public static final class Dir { M.Loc loc; String nodeType = "unknown", message = ""; int type; float orientation, distance, duration; }
    public static final class PathM {
        Object source, destination; final List<PNode> nodes = new ArrayList<>(); final List<Dir> dirs = new ArrayList<>();
        final List<PNode> dirNodes = new ArrayList<>(); double distance, time;
    }

    static double d(M.Loc a, M.Loc b) { return M.dist(a.lat, a.lon, b.lat, b.lon); }

    /** Shortest path over the content's walkable graph (a straight segment when it holds none); null when unreachable. */
    public static PathM route(M.Loc from, M.Loc to, Object source, Object destination) {
        if (from == null || to == null || !from.valid() || !to.valid()) return null;
        List<PNode> pts = new ArrayList<>();
        pts.add(new PNode(from, "source", "", 0));
        List<M.Node> graph = Core.content.nodes;
        if (!graph.isEmpty()) {
            M.Node a = nearest(from), b = nearest(to);
            if (a == null || b == null) return null;
            Map<M.Node, Double> cost = new HashMap<>(); Map<M.Node, M.Node> prev = new HashMap<>();
            PriorityQueue<Object[]> q = new PriorityQueue<>((x, y) -> Double.compare((Double) x[0], (Double) y[0]));
            cost.put(a, 0.0); q.add(new Object[]{0.0, a});
            while (!q.isEmpty()) {
                Object[] top = q.poll(); M.Node n = (M.Node) top[1];
                if ((Double) top[0] > cost.get(n)) continue;
                if (n == b) break;
                for (M.Node m : n.next) {
                    double c = cost.get(n) + d(n.loc, m.loc) + (n.loc.level != m.loc.level ? LEVEL_COST_M : 0);
                    if (c < cost.getOrDefault(m, Double.MAX_VALUE)) { cost.put(m, c); prev.put(m, n); q.add(new Object[]{c, m}); }
                }
            }
            if (!cost.containsKey(b)) return null;
            List<M.Node> way = new ArrayList<>();
            for (M.Node n = b; n != null; n = prev.get(n)) way.add(0, n);
            for (M.Node n : way) pts.add(new PNode(n.loc, n.typeCode, n.portal, n.travelTime));
        }
        pts.add(new PNode(to, "destination", "", 0));
        PathM p = new PathM(); p.source = source; p.destination = destination; p.nodes.addAll(pts);
        for (int i = 1; i < pts.size(); i++) { double s = d(pts.get(i - 1).loc, pts.get(i).loc); p.distance += s; p.time += s / speed() + pts.get(i).travelTime; }
        directions(p);
        return p;
    }

    static M.Node nearest(M.Loc l) {
        M.Node best = null;
        for (M.Node n : Core.content.nodes) {
            if (l.level != null && n.loc.level != l.level) continue;
            if (best == null || d(n.loc, l) < d(best.loc, l)) best = n;
        }
        return best;
    }

    static void directions(PathM p) {
        List<PNode> n = p.nodes; double run = 0;
        for (int i = 1; i < n.size(); i++) {
            M.Loc a = n.get(i - 1).loc, b = n.get(i).loc;
            run += d(a, b);
            Dir dir = null;
            if (i == n.size() - 1) { dir = new Dir(); dir.type = 11; dir.message = "Arrive at your destination"; }
            else {
                M.Loc c = n.get(i + 1).loc;
                if (b.level != c.level && c.level != null && b.level != null) {
                    // consecutive portal nodes of one ride make one direction, to the level where the path leaves the portal
                    String portal = n.get(i).portal;
                    if (!portal.isEmpty() && portal.equals(n.get(i - 1).portal)) continue;
                    for (int j = i + 1; !portal.isEmpty() && j < n.size() && portal.equals(n.get(j).portal); j++) c = n.get(j).loc;
                    dir = new Dir(); boolean up = c.level.index > b.level.index;
                    dir.type = up ? 8 : 9; dir.message = "Take the " + n.get(i).typeCode.replace("-node", "") + (up ? " up" : " down") + " to " + c.level.title;
                } else if (d(b, c) > 0.5 && d(a, b) > 0.5) {
                    double t = ((M.bearing(b.lat, b.lon, c.lat, c.lon) - M.bearing(a.lat, a.lon, b.lat, b.lon)) + 540) % 360 - 180;
                    double at = Math.abs(t);
                    if (at >= 20) {
                        dir = new Dir(); boolean left = t < 0;
                        dir.type = at >= 150 ? 12 : at >= 60 ? (left ? 1 : 3) : (left ? 0 : 2);
                        dir.message = at >= 150 ? "Turn back" : (at >= 60 ? "Turn " : "Turn slightly ") + (left ? "left" : "right");
                    }
                }
            }
            if (dir == null) continue;
            dir.loc = b; dir.nodeType = n.get(i).typeCode; dir.distance = (float) run; dir.duration = (float) (run / speed());
            dir.orientation = i < n.size() - 1 ? (float) M.bearing(b.lat, b.lon, n.get(i + 1).loc.lat, n.get(i + 1).loc.lon) : 0f;
            p.dirs.add(dir); p.dirNodes.add(n.get(i)); run = 0;
        }
    }

    // ---- path sessions ----
    /** Live direction: LiveDirectionType and LiveDirectionMessageType codes. */
    public static final class Live { int type, messageType; String message = "", transition = ""; double distance, time; boolean showDistance; }

    public static final class Session {
        final List<Object> destinations; Object destination; M.Loc destLoc; Object source; PathM path; int state = 1; String failure = "";
        Live live = new Live(); PathSession kotlin; boolean heard; final String kind = "session@" + System.identityHashCode(this);

        Session(List<Object> destinations) { this.destinations = destinations; }

        /** Picks the destination with the shortest path from c; false when none is reachable. */
        boolean plan(M.Calc c) {
            PathM best = null; Object bestDest = null;
            for (Object dst : destinations) {
                PathM p = route(c, locOfAware(dst), null, dst);
                if (p != null && (best == null || p.distance < best.distance)) { best = p; bestDest = dst; }
            }
            if (best == null) return false;
            if (source == null) source = new CalculatedLocation(Core.ptr(c));
            best.source = source; path = best; destination = bestDest; destLoc = locOfAware(bestDest);
            return true;
        }

        void update(M.Calc c) {
            if (state != 1 && state != 2) return;
            if (!plan(c)) { failure = "No path to the destination from the current position"; setState(5); return; }
            if (path.distance <= arrival()) { live = live(path, true); setState(3); return; }
            live = live(path, false);
            Path kp = new Path(Core.ptr(path));
            for (PathSessionListener l : Core.<PathSessionListener>listeners(kind)) {
                l.onPathSessionCalculatedPath(kotlin, kp);
                l.onPathSessionCalculatedLiveDirection(kotlin, new com.brabevel.core.pathfinding.model.LiveDirection(Core.ptr(live)));
            }
        }

        /** The first listener attached: the first path and live direction (or the arrival) from the current position go out,
         *  posted to the main looper so that the one attaching hears them, through the update that each later position runs. */
        void attached() {
            if (heard) return;
            heard = true;
            new Handler(Looper.getMainLooper()).post(() -> { synchronized (Engine.class) { if (sessions.contains(this) && current != null) update(current); } });
        }

        void setState(int s) {
            state = s;
            if (s >= 3) sessions.remove(this);
            for (PathSessionListener l : Core.<PathSessionListener>listeners(kind)) l.onPathSessionUpdatedState(kotlin, PathSessionState.getStateFromOrdinal(s));
        }
    }

    static Live live(PathM p, boolean arrived) {
        Live l = new Live();
        if (arrived) { l.type = 3; l.messageType = 14; l.message = "You have arrived"; return l; }
        Dir next = p.dirs.isEmpty() ? null : p.dirs.get(0);
        l.distance = next == null ? p.distance : next.distance; l.time = l.distance / speed(); l.showDistance = l.distance > 0;
        int t = next == null ? 11 : next.type;
        switch (t) {
            case 0: l.type = 1; l.messageType = 6; break;
            case 1: l.type = 1; l.messageType = 3; break;
            case 2: l.type = 1; l.messageType = 7; break;
            case 3: l.type = 1; l.messageType = 4; break;
            case 12: l.type = 1; l.messageType = 5; break;
            case 8: l.type = 2; l.messageType = 10; l.transition = next.nodeType; break;
            case 9: l.type = 2; l.messageType = 9; l.transition = next.nodeType; break;
            default: l.type = 0; l.messageType = 2;
        }
        l.message = next == null ? "Follow the line to your destination" : next.message;
        return l;
    }

    static synchronized PathSession startSession(List<Object> destinations) {
        if (!Core.running() || current == null || !current.valid()) return null;
        Session s = new Session(destinations);
        if (!s.plan(current)) return null;
        s.live = live(s.path, s.path.distance <= arrival());
        s.kotlin = new PathSession(Core.ptr(s));
        sessions.add(s);
        for (PathManager.Listener l : Core.<PathManager.Listener>listeners("path")) l.onPathManagerStartedPathSession(s.kotlin);
        return s.kotlin;
    }
}
