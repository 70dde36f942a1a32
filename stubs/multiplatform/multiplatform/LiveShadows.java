// Stand-in for the native core "multiplatform" (no C): shadows of paths, path sessions, positioning and geofences.
package multiplatform;

import com.brabevel.core.bluetooth.models.RawBeaconData;
import com.brabevel.core.geofence.Geofence;
import com.brabevel.core.management.GeofenceManager;
import com.brabevel.core.management.PositionManager;
import com.brabevel.core.pathfinding.PathManager;
import com.brabevel.core.pathfinding.model.LiveDirection;
import com.brabevel.core.pathfinding.model.LiveDirectionMessageType;
import com.brabevel.core.pathfinding.model.LiveDirectionType;
import com.brabevel.core.pathfinding.model.Path;
import com.brabevel.core.pathfinding.model.PathDirection;
import com.brabevel.core.pathfinding.model.PathDirectionType;
import com.brabevel.core.pathfinding.model.PathNode;
import com.brabevel.core.pathfinding.session.PathSession;
import com.brabevel.core.pathfinding.session.PathSessionListener;
import com.brabevel.core.positioning.internal.LocationDataSupplierImpl;
import com.brabevel.core.positioning.model.CalculatedLocation;
import com.brabevel.core.positioning.model.Location;
import com.brabevel.core.positioning.model.LocationAware;
import com.brabevel.core.positioning.model.PositioningTypes;
import com.brabevel.core.util.CppSharedPtr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

public final class LiveShadows {
    private LiveShadows() {}

    // ---- paths ----
    @Implements(className = "com.brabevel.core.pathfinding.PathManagerImpl")
    public static class ShadowPathManagerImpl {
        static Path path(Engine.PathM p) { return p == null ? null : new Path(Core.ptr(p)); }
        @Implementation protected Path calculatePath0(CppSharedPtr m, LocationAware source, List<LocationAware> destinations) {
            if (source == null) return calculatePathWithoutSource0(m, destinations);
            Engine.PathM best = null;
            for (LocationAware d : destinations) {
                Engine.PathM p = Engine.route(Engine.locOfAware(source), Engine.locOfAware(d), source, d);
                if (p != null && (best == null || p.distance < best.distance)) best = p;
            }
            return path(best);
        }
        /** From the current position; none while the core does not run or knows no position. */
        @Implementation protected Path calculatePathWithoutSource0(CppSharedPtr m, List<LocationAware> destinations) {
            M.Calc c = Engine.current;
            if (!Core.running() || c == null) return null;
            CalculatedLocation from = new CalculatedLocation(Core.ptr(c));
            return calculatePath0(m, from, destinations);
        }
        @Implementation protected double getApproximateDistance0(CppSharedPtr m, LocationAware a, LocationAware b) {
            M.Loc x = Engine.locOfAware(a), y = Engine.locOfAware(b);
            return x == null || y == null ? -1 : Engine.d(x, y);
        }
        @Implementation protected boolean isReadyForSite0(CppSharedPtr m, int siteId) { return Core.running() && Core.content.site(siteId) != null; }
        @Implementation protected PathSession startPathSession0(CppSharedPtr m, List<LocationAware> destinations) { return Engine.startSession(new ArrayList<>(destinations)); }
        @Implementation protected void setCurrentMode0(CppSharedPtr m, int mode) { Core.pathMode = mode; }
        @Implementation protected CppSharedPtr createNativeListener(CppSharedPtr m, PathManager.Listener l) { return Core.listen("path", l); }
        @Implementation protected void removeListener0(CppSharedPtr m, CppSharedPtr l) { Core.unlisten(l); }
    }

    static Engine.PathM pm(CppSharedPtr p) { return Core.obj(p); }
    static List<PathNode> nodes(List<Engine.PNode> l) { return Core.makeAll(PathNode.class, l); }

    @Implements(Path.class)
    public static class ShadowPath {
        /** A path's bytes are the handle of the path (valid while the core lives). */
        @Implementation protected static CppSharedPtr deserialize0(byte[] b) { return Core.ptr(Core.obj(CppSharedPtr.create(Long.parseLong(new String(b))))); }
        @Implementation protected byte[] serialize0(CppSharedPtr p) { return String.valueOf(p.get()).getBytes(); }
        @Implementation protected LocationAware getSource0(CppSharedPtr p) { return (LocationAware) pm(p).source; }
        @Implementation protected LocationAware getDestination0(CppSharedPtr p) { return (LocationAware) pm(p).destination; }
        @Implementation protected List<PathNode> getDirectionNodes0(CppSharedPtr p) { return nodes(pm(p).dirNodes); }
        @Implementation protected List<PathDirection> getDirections0(CppSharedPtr p) { return Core.makeAll(PathDirection.class, pm(p).dirs); }
        @Implementation protected double getWalkingDistance0(CppSharedPtr p) { return pm(p).distance; }
        @Implementation protected List<PathNode> getNodes0(CppSharedPtr p) { return nodes(pm(p).nodes); }
        @Implementation protected List<PathNode> getMetroNodes0(CppSharedPtr p) { return new ArrayList<>(); }
        @Implementation protected double getDistanceInMiles0(double m) { return m / 1609.344; }
        @Implementation protected double getDistanceInFeet0(double m) { return m / 0.3048; }
        @Implementation protected boolean isEqual0(CppSharedPtr a, CppSharedPtr b) {
            Engine.PathM x = pm(a), y = pm(b);
            if (x == y) return true;
            if (x == null || y == null || x.nodes.size() != y.nodes.size()) return false;
            for (int i = 0; i < x.nodes.size(); i++) if (Engine.d(x.nodes.get(i).loc, y.nodes.get(i).loc) > 0.01) return false;
            return true;
        }
        @Implementation protected double getTravelTime0(CppSharedPtr p) { return pm(p).time; }
        @Implementation protected double getTravelTimeInMinutes0(CppSharedPtr p) { return pm(p).time / 60; }
    }

    static Engine.PNode pn(CppSharedPtr p) { return Core.obj(p); }

    @Implements(PathNode.class)
    public static class ShadowPathNode extends ModelShadows.ShadowLocationAware {
        @Implementation protected String serialize0(CppSharedPtr p) { Engine.PNode n = pn(p); return new String(GeoShadows.serialize(n.loc)) + "|" + n.typeCode + "|" + n.portal + "|" + n.travelTime; }
        @Implementation protected String getTypeCode0(CppSharedPtr p) { return pn(p).typeCode; }
        @Implementation protected double getTravelTime0(CppSharedPtr p) { return pn(p).travelTime; }
        @Implementation protected String getPortalGroupId0(CppSharedPtr p) { return pn(p).portal; }
        @Implementation protected boolean isPortal0(CppSharedPtr p) { return !pn(p).portal.isEmpty(); }
        @Implementation protected static CppSharedPtr deserialize0(String s) {
            String[] v = s.split("\\|", -1);
            return Core.ptr(new Engine.PNode(GeoShadows.deserialize(v[0].getBytes()), v[1], v[2], Double.parseDouble(v[3])));
        }
        @Implementation protected static boolean isEqual0(CppSharedPtr a, CppSharedPtr b) {
            Engine.PNode x = pn(a), y = pn(b);
            return x == y || (x != null && y != null && x.loc.level == y.loc.level && Engine.d(x.loc, y.loc) < 0.01 && x.typeCode.equals(y.typeCode));
        }
    }

    static M.Node gn(CppSharedPtr p) { return Core.obj(p); }

    @Implements(className = "com.brabevel.core.pathfinding.model.GraphNode")
    public static class ShadowGraphNode extends ModelShadows.ShadowFeature {
        @Implementation protected static CppSharedPtr deserialize0(String fid) { for (M.Node n : Core.content.nodes) if (n.fid.equals(fid)) return Core.ptr(n); return null; }
        @Implementation protected String getPortalGroupId0(CppSharedPtr p) { return gn(p).portal; }
        @Implementation protected boolean isPortal0(CppSharedPtr p) { return !gn(p).portal.isEmpty(); }
        @Implementation protected String serialize0(CppSharedPtr p) { return gn(p).fid; }
        @Implementation protected static boolean isEqual0(CppSharedPtr a, CppSharedPtr b) { return gn(a) == gn(b); }
    }

    static Engine.Dir dir(CppSharedPtr p) { return Core.obj(p); }

    @Implements(PathDirection.class)
    public static class ShadowPathDirection {
        @Implementation protected Location getLocation0(CppSharedPtr p) { return new Location(Core.ptr(dir(p).loc)); }
        @Implementation protected String getNodeType0(CppSharedPtr p) { return dir(p).nodeType; }
        @Implementation protected PathDirectionType getDirectionType0(CppSharedPtr p) { return PathDirectionType.valueOf(dir(p).type); }
        @Implementation protected String getMessage0(CppSharedPtr p) { return dir(p).message; }
        @Implementation protected float getOrientation0(CppSharedPtr p) { return dir(p).orientation; }
        @Implementation protected float getDistance0(CppSharedPtr p) { return dir(p).distance; }
        @Implementation protected double getDistanceInMiles0(double m) { return m / 1609.344; }
        @Implementation protected double getDistanceInFeet0(double m) { return m / 0.3048; }
        @Implementation protected float getDuration0(CppSharedPtr p) { return dir(p).duration; }
        @Implementation protected static CppSharedPtr createCppPathDirection(Location location, String nodeType, int type, String message, float orientation, float distance, float duration) {
            Engine.Dir d = new Engine.Dir(); d.loc = Engine.locOfAware(location); d.nodeType = nodeType; d.type = type; d.message = message;
            d.orientation = orientation; d.distance = distance; d.duration = duration;
            return Core.ptr(d);
        }
    }

    static Engine.Live live(CppSharedPtr p) { return Core.obj(p); }

    @Implements(LiveDirection.class)
    public static class ShadowLiveDirection {
        @Implementation protected LiveDirectionType getLiveDirectionType0(CppSharedPtr p) { return LiveDirectionType.values()[live(p).type]; }
        @Implementation protected String getLiveDirectionMessage0(CppSharedPtr p) { return live(p).message; }
        @Implementation protected LiveDirectionMessageType getLiveDirectionMessageType0(CppSharedPtr p) { return LiveDirectionMessageType.values()[live(p).messageType]; }
        @Implementation protected double getLiveDirectionDistance0(CppSharedPtr p) { return live(p).distance; }
        @Implementation protected double getLiveDirectionTime0(CppSharedPtr p) { return live(p).time; }
        @Implementation protected String getTransitionType0(CppSharedPtr p) { return live(p).transition; }
        @Implementation protected boolean getShouldDisplayDistance0(CppSharedPtr p) { return live(p).showDistance; }
    }

    static Engine.Session ses(CppSharedPtr p) { return Core.obj(p); }

    @Implements(PathSession.class)
    public static class ShadowPathSession {
        @Implementation protected LocationAware getSource0(CppSharedPtr p) { return (LocationAware) ses(p).source; }
        @Implementation protected LocationAware getDestination0(CppSharedPtr p) { return (LocationAware) ses(p).destination; }
        @Implementation protected int getState0(CppSharedPtr p) { return ses(p).state; }
        @Implementation protected Path getCurrentPath0(CppSharedPtr p) { Engine.PathM x = ses(p).path; return x == null ? null : new Path(Core.ptr(x)); }
        @Implementation protected String getFailureMessage0(CppSharedPtr p) { return ses(p).failure; }
        @Implementation protected void abort0(CppSharedPtr p) { synchronized (Engine.class) { Engine.Session s = ses(p); if (s.state == 1 || s.state == 2) s.setState(4); } }
        @Implementation protected CppSharedPtr addListener0(CppSharedPtr p, PathSessionListener l) { CppSharedPtr r = Core.listen(ses(p).kind, l); ses(p).attached(); return r; }
        @Implementation protected void removeListener0(CppSharedPtr p, CppSharedPtr l) { Core.unlisten(l); }
        @Implementation protected LiveDirection getLiveDirection0(CppSharedPtr p) { return new LiveDirection(Core.ptr(ses(p).live)); }
    }

    // ---- positioning ----
    @Implements(className = "com.brabevel.core.management.internal.PositionManagerImpl")
    public static class ShadowPositionManagerImpl {
        static CalculatedLocation wrap(M.Calc c) { return c == null ? null : new CalculatedLocation(Core.ptr(c)); }
        @Implementation protected CalculatedLocation getLastValidLocation0(CppSharedPtr p) { return wrap(Engine.lastValid); }
        @Implementation protected PositioningTypes.PositioningServiceState getServiceState0(CppSharedPtr p) { return Engine.serviceState; }
        @Implementation protected CalculatedLocation getCurrentLocation0(CppSharedPtr p) { return wrap(Engine.current); }
        @Implementation protected void feedExternalCalculatedLocation0(CppSharedPtr p, CalculatedLocation l) {
            M.Loc m = Engine.locOfAware(l);
            Engine.feedExternal(m instanceof M.Calc ? (M.Calc) m : null);
        }
        @Implementation protected void removeListener0(CppSharedPtr p, CppSharedPtr l) { Core.unlisten(l); }
        @Implementation protected CppSharedPtr a(CppSharedPtr p, PositionManager.Listener l) { return Core.listen("position", l); }
    }

    @Implements(LocationDataSupplierImpl.class)
    public static class ShadowLocationDataSupplierImpl {
        @Implementation protected CppSharedPtr createAndSetNativeLocationDataSupplier0(CppSharedPtr p, LocationDataSupplierImpl notifier) { Core.supplier = notifier; return Core.ptr(notifier); }
        @Implementation protected void feedBeaconData0(CppSharedPtr p, RawBeaconData d) { Engine.feedBeacon(d); }
        @Implementation protected void advertiseBeaconDataServiceState0(CppSharedPtr p, PositioningTypes.PositioningServiceState s) { Engine.setServiceState(s); }
        @Implementation protected void feedGpsData0(CppSharedPtr p, double lat, double lon, float accuracy, long ts) { Engine.feedGps(lat, lon, accuracy, ts); }
        /** A Google geofence event for a geofence of the content (its id is the geofence's id). */
        @Implementation protected void advertiseGeofenceEvent0(CppSharedPtr p, com.brabevel.core.geofence.GeofenceServiceEvent e) {
            if (!Core.running()) return;
            synchronized (Engine.class) {
                for (M.Fence f : Core.content.fences) if (f.fid.equals(e.getId()) && (e.getEventType() == 0) != Engine.inside.contains(f)) Engine.fence(f, e.getEventType());
            }
        }
    }

    /** Keeps the device heading (radians, from the rotation vector) for the positions that follow. */
    @Implements(className = "com.brabevel.core.sensor.SensorDataSupplierImpl")
    public static class ShadowSensorDataSupplierImpl {
        @Implementation protected void feedSensorData0(CppSharedPtr p, float[] accelerometer, float[] gravity, float[] gyroscope, float[] rotationVector) {
            if (rotationVector == null || rotationVector.length < 3) return;
            float[] r = new float[9], o = new float[3];
            android.hardware.SensorManager.getRotationMatrixFromVector(r, rotationVector);
            android.hardware.SensorManager.getOrientation(r, o);
            synchronized (Engine.class) { Engine.heading = o[0]; }
        }
    }

    // ---- geofences ----
    static M.Fence fence(CppSharedPtr p) { return Core.obj(p); }
    static List<Geofence> fences(List<M.Fence> l) { return Core.makeAll(Geofence.class, l); }

    @Implements(className = "com.brabevel.core.management.internal.GeofenceManagerImpl")
    public static class ShadowGeofenceManagerImpl {
        @Implementation protected List<Geofence> getGlobalGeofences0(CppSharedPtr p) { List<M.Fence> r = new ArrayList<>(); for (M.Fence f : Core.content.fences) if (f.global) r.add(f); return fences(r); }
        @Implementation protected List<Geofence> getLevelGeofences0(CppSharedPtr p, CppSharedPtr site) {
            List<M.Fence> r = new ArrayList<>(); M.Site s = Core.obj(site);
            for (M.Fence f : Core.content.fences) if (!f.global && f.loc.site == s) r.add(f);
            return fences(r);
        }
        @Implementation protected List<Geofence> getInsideGeofences0(CppSharedPtr p) { synchronized (Engine.class) { return fences(new ArrayList<>(Engine.inside)); } }
        @Implementation protected void removeListener0(CppSharedPtr p, CppSharedPtr l) { Core.unlisten(l); }
        @Implementation protected CppSharedPtr a(CppSharedPtr p, GeofenceManager.Listener l) { return Core.listen("geofence", l); }
    }

    @Implements(Geofence.class)
    public static class ShadowGeofence extends ModelShadows.ShadowFeature {
        @Implementation protected String getTitle0(CppSharedPtr p) { return fence(p).title; }
        @Implementation protected boolean isInside0(CppSharedPtr p) { synchronized (Engine.class) { return Engine.inside.contains(fence(p)); } }
        @Implementation protected boolean isGlobal0(CppSharedPtr p) { return fence(p).global; }
    }

    static Engine.Event ev(CppSharedPtr p) { return Core.obj(p); }

    @Implements(className = "com.brabevel.core.geofence.GeofenceEvent")
    public static class ShadowGeofenceEvent {
        @Implementation protected String toString0(CppSharedPtr p) { return "GeofenceEvent(" + (ev(p).type == 0 ? "Enter" : "Exit") + " " + ev(p).fence.title + ")"; }
        @Implementation protected CppSharedPtr getGeofence0(CppSharedPtr p) { return Core.ptr(ev(p).fence); }
        @Implementation protected int getType0(CppSharedPtr p) { return ev(p).type; }
    }
}
