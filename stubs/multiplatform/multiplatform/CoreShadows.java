// Stand-in for the native core "multiplatform" (no C): shadows of lifecycle, log, stores, configuration, app state, user, data and small managers.
package multiplatform;

import android.net.Uri;

import com.brabevel.core.augmentedreality.ARController;
import com.brabevel.core.configuration.MutableConfiguration;
import com.brabevel.core.connectivity.NetworkService;
import com.brabevel.core.feature.FeatureAvailabilityCoordinator;
import com.brabevel.core.featuretype.FeatureTypeCoordinator;
import com.brabevel.core.graph.GraphManager;
import com.brabevel.core.graph.impl.GraphManagerImpl;
import com.brabevel.core.management.AppStateManager;
import com.brabevel.core.management.ConfigurationManager;
import com.brabevel.core.management.DataManager;
import com.brabevel.core.locationsharing.interfaces.cppLocationSharingCallbacks.GetAssetsCallback;
import com.brabevel.core.locationsharing.interfaces.cppLocationSharingCallbacks.GetLocationsCallback;
import com.brabevel.core.locationsharing.interfaces.cppLocationSharingCallbacks.GetSubscribersCallback;
import com.brabevel.core.locationsharing.interfaces.cppLocationSharingCallbacks.SessionSharingCallback;
import com.brabevel.core.locationsharing.models.IdentifierPair;
import com.brabevel.core.locationsharing.models.LocationSharingDirection;
import com.brabevel.core.locationsharing.models.LocationSharingNotificationType;
import com.brabevel.core.locationsharing.models.LocationSharingPeerType;
import com.brabevel.core.locationsharing.models.LocationSharingSubscriberData;
import com.brabevel.core.management.LocationSharingManager;
import com.brabevel.core.management.PoiManager;
import com.brabevel.core.management.Pointr;
import com.brabevel.core.management.UserManager;
import com.brabevel.core.management.UserSession;
import com.brabevel.core.management.models.DataType;
import com.brabevel.core.management.models.PTRDeeplinkParams;
import com.brabevel.core.management.models.PointrParams;
import com.brabevel.core.management.models.Site;
import com.brabevel.core.obstacle.ObstacleManager;
import com.brabevel.core.obstacle.impl.ObstacleManagerImpl;
import com.brabevel.core.pathfinding.PathManager;
import com.brabevel.core.site.SiteManager;
import com.brabevel.core.util.CppSharedPtr;
import com.brabevel.core.util.internal.DistanceAndBearing;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class CoreShadows {
    private CoreShadows() {}

    @Implements(Pointr.class)
    public static class ShadowPointr {
        @RealObject Pointr real;

        @Implementation protected CppSharedPtr createCppPointrObject0(PointrParams p) {
            Core.create(real, p.getInternalFilesPath(), p.getEnvironment(), p.getPreferredLanguage(), p.getDeviceId(), p.getDeepLinkToken());
            Core.params = p;
            return Core.ptr("pointr");
        }
        @Implementation protected CppSharedPtr getCppLocationDataSupplier0(CppSharedPtr p) { return Core.ptr("locationDataSupplier"); }
        @Implementation protected CppSharedPtr getCppSensorDataSupplier0(CppSharedPtr p) { return Core.ptr("sensorDataSupplier"); }
        @Implementation protected CppSharedPtr getCppInternalDataStorage0(CppSharedPtr p) { return Core.ptr("keyValueStore"); }
        @Implementation protected CppSharedPtr getCppLocationSharingManager0(CppSharedPtr p) { return Core.ptr("locationSharingManager"); }
        @Implementation protected CppSharedPtr getCppPoiManager0(CppSharedPtr p) { return Core.ptr("poiManager"); }
        @Implementation protected CppSharedPtr getCppGeofenceManager0(CppSharedPtr p) { return Core.ptr("geofenceManager"); }
        @Implementation protected CppSharedPtr getCppUserManager0(CppSharedPtr p) { return Core.ptr("userManager"); }
        @Implementation protected CppSharedPtr getCppDataManager0(CppSharedPtr p) { return Core.ptr("dataManager"); }
        @Implementation protected CppSharedPtr getCppObstacleManager0(CppSharedPtr p) { return Core.ptr("obstacleManager"); }
        @Implementation protected CppSharedPtr getCppPathManager0(CppSharedPtr p) { return Core.ptr("pathManager"); }
        @Implementation protected CppSharedPtr getCppAnalyticsManager0(CppSharedPtr p) { return Core.ptr("analyticsManager"); }
        @Implementation protected CppSharedPtr getCppGraphManager0(CppSharedPtr p) { return Core.ptr("graphManager"); }
        @Implementation protected CppSharedPtr getCppNetworkCoordinator0(CppSharedPtr p) { return Core.ptr("networkCoordinator"); }
        @Implementation protected CppSharedPtr getAppStateCppManager0(CppSharedPtr p) { return Core.ptr("appStateManager"); }
        @Implementation protected CppSharedPtr getCppPositionManager0(CppSharedPtr p) { return Core.ptr("positionManager"); }
        @Implementation protected CppSharedPtr getCppSiteManager0(CppSharedPtr p) { return Core.ptr("siteManager"); }
        @Implementation protected CppSharedPtr getCppConfigurationManager0(CppSharedPtr p) { return Core.ptr("configurationManager"); }
        @Implementation protected CppSharedPtr getFeatureTypeCoordinator0(CppSharedPtr p) { return Core.ptr("featureTypeCoordinator"); }
        @Implementation protected CppSharedPtr getCppARController0(CppSharedPtr p) { return Core.ptr("arController"); }
        @Implementation protected CppSharedPtr getFeatureAvailabilityCoordinator0(CppSharedPtr p) { return Core.ptr("featureAvailabilityCoordinator"); }
        @Implementation protected void startCppPointr0(CppSharedPtr p) { Core.start(); }
        @Implementation protected void stopCppPointr0(CppSharedPtr p) { Core.stop(); }
        @Implementation protected void setNetworkProxy0(CppSharedPtr p, String proxy) { Core.plog("multiplatform", "proxy " + proxy, 0); }

        /** True once the core runs and holds every asked data type for every asked site (answers at once, no waiting). */
        @Implementation protected boolean waitUntil0(CppSharedPtr p, int[] siteIds, int[] dataTypes, double timeoutSeconds) {
            if (!Core.running()) return false;
            for (int id : siteIds) {
                M.Site s = Core.content.site(id);
                if (s == null) return false;
                for (int t : dataTypes) if (!has(s, DataType.values()[t])) return false;
            }
            return true;
        }
        static boolean has(M.Site s, DataType t) {
            List<? extends M.Feat> l;
            switch (t) {
                case Poi: l = Core.content.pois; break;
                case Beacons: l = Core.content.beacons; break;
                case Graph: l = Core.content.nodes; break;
                case Geofence: l = Core.content.fences; break;
                case Obstacles: return false;
                default: return true;
            }
            for (M.Feat f : l) if (f.loc.site == s) return true;
            return false;
        }
    }

    @Implements(className = "com.brabevel.core.nativecore.wrappers.Plog")
    public static class ShadowPlog {
        static int level;
        @Implementation protected static void LOG(String tag, int line, String message, int lvl) { if (lvl >= level) Core.plog(tag + ":" + line, message, lvl); }
        @Implementation protected static void setLoggerLevel(int logLevel) { level = logLevel; }
    }

    @Implements(className = "com.brabevel.core.positioning.model.PositioningTypes")
    public static class ShadowPositioningTypes {
        @Implementation protected static double getInvalidFloat() { return M.INVALID_DOUBLE; }
        @Implementation protected static int getInvalidInteger() { return M.INVALID_INT; }
    }

    @Implements(className = "com.brabevel.core.db.InternalKeyValueStore")
    public static class ShadowInternalKeyValueStore {
        @Implementation protected void deleteValue0(CppSharedPtr p, String key) { Core.kvDelete(key); }
        @Implementation protected String getValue0(CppSharedPtr p, String key) { return Core.kvGet(key); }
        @Implementation protected void putValue0(CppSharedPtr p, String key, String value) { Core.kvPut(key, value); }
    }

    // ---- configuration ----
    @Implements(className = "com.brabevel.core.configuration.ConfigurationWrapper")
    public static class ShadowConfigurationWrapper {
        static CppSharedPtr section(CppSharedPtr c, String name) { return Core.ptr(Core.<Core.Config>obj(c).sections.get(name)); }
        @Implementation protected CppSharedPtr createDefaultConfiguration0() { return Core.ptr(Core.defaults()); }
        @Implementation protected CppSharedPtr getAppStateManagerConfiguration0(CppSharedPtr c) { return section(c, "appStateManager"); }
        @Implementation protected CppSharedPtr getAugmentedRealityConfiguration0(CppSharedPtr c) { return section(c, "augmentedReality"); }
        @Implementation protected CppSharedPtr getBannerConfiguration0(CppSharedPtr c) { return section(c, "banner"); }
        @Implementation protected CppSharedPtr getDataManagerConfiguration0(CppSharedPtr c) { return section(c, "dataManager"); }
        @Implementation protected CppSharedPtr getGeofenceManagerConfiguration0(CppSharedPtr c) { return section(c, "geofenceManager"); }
        @Implementation protected CppSharedPtr getLocationSharingConfiguration0(CppSharedPtr c) { return section(c, "locationSharing"); }
        @Implementation protected CppSharedPtr getPathManagerConfiguration0(CppSharedPtr c) { return section(c, "pathManager"); }
        @Implementation protected CppSharedPtr getPoiManagerConfiguration0(CppSharedPtr c) { return section(c, "poiManager"); }
        @Implementation protected CppSharedPtr getPositionManagerConfiguration0(CppSharedPtr c) { return section(c, "positionManager"); }
        @Implementation protected CppSharedPtr getSdkConfiguration0(CppSharedPtr c) { return section(c, "sdk"); }
        @Implementation protected CppSharedPtr getUserInterfaceConfiguration0(CppSharedPtr c) { return section(c, "userInterface"); }
    }

    @Implements(className = "com.brabevel.core.configuration.ConfigurationSection")
    public static class ShadowConfigurationSection {
        static Object v(CppSharedPtr p, String k) { Core.Section s = Core.obj(p); return s == null ? null : s.values.get(k); }
        static void put(CppSharedPtr p, String k, Object v) { Core.Section s = Core.obj(p); s.values.put(k, v); s.set.add(k); }
        @Implementation protected boolean getBoolean0(CppSharedPtr p, String k) {
            Object v = v(p, k);
            return v instanceof Boolean ? (Boolean) v : v instanceof Number ? ((Number) v).doubleValue() != 0 : v != null && Boolean.parseBoolean(v.toString());
        }
        @Implementation protected double getFloat0(CppSharedPtr p, String k) { Object v = v(p, k); return v instanceof Number ? ((Number) v).doubleValue() : 0; }
        @Implementation protected int getInteger0(CppSharedPtr p, String k) { Object v = v(p, k); return v instanceof Number ? ((Number) v).intValue() : 0; }
        @Implementation protected boolean getIsValid0(CppSharedPtr p) { return Core.obj(p) != null; }
        @Implementation protected String getString0(CppSharedPtr p, String k) { Object v = v(p, k); return v == null ? "" : v.toString(); }
        @Implementation protected List<String> getStringList0(CppSharedPtr p, String k) {
            List<String> r = new ArrayList<>(); Object v = v(p, k);
            if (v instanceof List) for (Object o : (List<?>) v) r.add(String.valueOf(o));
            return r;
        }
        @Implementation protected void setBoolean0(CppSharedPtr p, String k, boolean v) { put(p, k, v); }
        @Implementation protected void setFloat0(CppSharedPtr p, String k, float v) { put(p, k, (double) v); }
        @Implementation protected void setInteger0(CppSharedPtr p, String k, int v) { put(p, k, (long) v); }
        @Implementation protected void setString0(CppSharedPtr p, String k, String v) { put(p, k, v); }
        @Implementation protected void setStringList0(CppSharedPtr p, String k, List<String> v) { put(p, k, new ArrayList<>(v)); }
    }

    @Implements(className = "com.brabevel.core.management.ConfigurationManagerImpl")
    public static class ShadowConfigurationManagerImpl {
        @Implementation protected CppSharedPtr getConfiguration0(CppSharedPtr p, int siteId) { return Core.ptr(Core.forSite(siteId)); }
        @Implementation protected CppSharedPtr getGlobalConfiguration0(CppSharedPtr p) { return Core.ptr(Core.global()); }
        @Implementation protected CppSharedPtr createNativeListener(CppSharedPtr p, ConfigurationManager.Listener l) { return Core.listen("config", l); }
        @Implementation protected void removeListener0(CppSharedPtr p, CppSharedPtr l) { Core.unlisten(l); }
        /** Reads the private cppConfiguration of the caller's configuration and applies the keys it set. */
        @Implementation protected void updateRuntimeConfiguration0(CppSharedPtr p, MutableConfiguration m) {
            Core.applyRuntime(Core.obj((CppSharedPtr) ReflectionHelpers.getField(m, "cppConfiguration")));
            for (ConfigurationManager.Listener l : Core.<ConfigurationManager.Listener>listeners("config")) l.onConfigurationUpdate();
        }
    }

    // ---- app state, user, data ----
    @Implements(className = "com.brabevel.core.management.AppStateManagerImpl")
    public static class ShadowAppStateManagerImpl {
        @Implementation protected int getAppState0(CppSharedPtr p) { return Core.appState; }
        @Implementation protected CppSharedPtr createNativeListener(CppSharedPtr p, AppStateManager.Listener l) { return Core.listen("appState", l); }
        @Implementation protected void removeListener0(CppSharedPtr p, CppSharedPtr l) { Core.unlisten(l); }
        @Implementation protected void onAppStateChanged0(CppSharedPtr p, int newState) {
            int prev = Core.appState;
            if (prev == newState) return;
            Core.appState = newState;
            for (AppStateManager.Listener l : Core.<AppStateManager.Listener>listeners("appState")) l.onAppStateManagerChangeState(prev, newState);
        }
        @Implementation protected void onBatteryLevelChanged0(CppSharedPtr p, float level) { Core.battery = level; }
        @Implementation protected void onChargingStatusChanged0(CppSharedPtr p, int state) { Core.charging = state; }
    }

    @Implements(className = "com.brabevel.core.management.UserManagerImpl")
    public static class ShadowUserManagerImpl {
        static UserSession session() {
            String id = Core.deviceId == null ? "" : Core.deviceId;
            return new UserSession(Core.token, id, Core.language, id.length() > 8 ? id.substring(0, 8) : id);
        }
        @Implementation protected UserSession getCurrentUserSession0(CppSharedPtr p) { return session(); }
        @Implementation protected void setPreferredLanguage0(CppSharedPtr p, String language) {
            if (language == null || language.equals(Core.language)) return;
            Core.language = language;
            for (UserManager.Listener l : Core.<UserManager.Listener>listeners("user")) {
                l.onUserManagerPreferredLanguageUpdated(language);
                l.onUserManagerUserSessionUpdated(session());
            }
        }
        @Implementation protected CppSharedPtr a(CppSharedPtr p, UserManager.Listener l) { return Core.listen("user", l); }
        @Implementation protected void removeListener0(CppSharedPtr p, CppSharedPtr l) { Core.unlisten(l); }
    }

    @Implements(className = "com.brabevel.core.management.DataManagerImpl")
    public static class ShadowDataManagerImpl {
        static final Set<Integer> ready = new HashSet<>();
        @Implementation protected boolean isContentForSiteReady0(CppSharedPtr p, int siteId) { return Core.running() && ready.contains(siteId) && Core.content.site(siteId) != null; }
        @Implementation protected boolean isRunning0(CppSharedPtr p) { return false; }
        @Implementation protected void waitUntilDone0(CppSharedPtr p) { }
        @Implementation protected CppSharedPtr createNativeListener(CppSharedPtr p, DataManager.Listener l) { return Core.listen("data", l); }
        @Implementation protected void removeListener0(CppSharedPtr p, CppSharedPtr l) { Core.unlisten(l); }

        /** Loads the site's content from the archive already read; it fails while the core does not run (licence not validated). */
        @Implementation protected void loadDataForSite0(CppSharedPtr p, int siteId, boolean forceReload) {
            M.Site s = Core.content.site(siteId);
            if (s == null) { Core.plog("multiplatform", "No site " + siteId + " in the content", 3); return; }
            Site site = new Site(Core.ptr(s));
            boolean ok = Core.running();
            if (forceReload) ready.remove(siteId);
            List<DataManager.Listener> ls = Core.listeners("data");
            for (DataManager.Listener l : ls) l.onDataManagerStartDataManagementForSite(site, false);
            for (DataType t : DataType.values()) {
                if (!ShadowPointr.has(s, t)) continue;
                for (DataManager.Listener l : ls) { l.onDataManagerBeginProcessingDataForSite(site, t, false); l.onDataManagerEndProcessingDataForSite(site, t, false, ok, null); }
            }
            for (DataManager.Listener l : ls) l.onDataManagerCompleteAllForSite(site, ok, false, null);
            if (!ok) return;
            ready.add(siteId);
            for (DataManager.Listener l : ls) l.onDataManagerReadyForSite(site);
            for (SiteManager.Listener l : Core.<SiteManager.Listener>listeners("site")) l.onSiteManagerDataChanged();
            for (PoiManager.Listener l : Core.<PoiManager.Listener>listeners("poi")) l.onPoiManagerChangedPoisForSite(site);
            for (PathManager.Listener l : Core.<PathManager.Listener>listeners("path")) l.onPathManagerReadyForSite(site);
        }
    }

    // ---- small managers ----
    @Implements(className = "com.brabevel.core.analytics.AnalyticsManagerImpl")
    public static class ShadowAnalyticsManagerImpl {
        static void count(String e) { Core.analytics.merge(e, 1, Integer::sum); }
        @Implementation protected void addMapInteractionEvent0(CppSharedPtr p, int sid, int bid, int level) { count("mapInteraction"); }
        @Implementation protected void addGetDirectionsEvent0(CppSharedPtr p, String error, CppSharedPtr startPoi, CppSharedPtr destinationPoi, CppSharedPtr path) { count("getDirections"); }
        @Implementation protected void addPathSessionFailedToInitialise0(CppSharedPtr p, String error, CppSharedPtr start, CppSharedPtr destination) { count("pathSessionFailedToInitialise"); }
        @Implementation protected void addSDKUseEvent0(CppSharedPtr p) { count("sdkUse"); }
        @Implementation protected void addPoiInteractionEvent0(CppSharedPtr p, CppSharedPtr poi, int action, int origin) { count("poiInteraction"); }
        @Implementation protected void addDisplayMapEvent0(CppSharedPtr p, int sid, int bid, int level, CppSharedPtr poi) { count("displayMap"); }
        @Implementation protected void addBannerTappedEvent0(CppSharedPtr p, String app) { count("bannerTapped"); }
        @Implementation protected void addBannerDismissedEvent0(CppSharedPtr p, String app) { count("bannerDismissed"); }
        @Implementation protected void addQuickAccessEvent0(CppSharedPtr p, int status, String category, int results) { count("quickAccess"); }
    }

    @Implements(FeatureAvailabilityCoordinator.class)
    public static class ShadowFeatureAvailabilityCoordinator {
        @Implementation protected void updateNativeFeatureStateChanged0(CppSharedPtr p, int feature, int state) {
            Integer prev = Core.features.put(feature, state);
            if (prev != null && prev == state) return;
            for (FeatureAvailabilityCoordinator.Listener l : Core.<FeatureAvailabilityCoordinator.Listener>listeners("feature"))
                l.onFeatureAvailabilityCoordinatorFeatureStateChanged(feature, state);
        }
        @Implementation protected int isFeatureAvailable0(CppSharedPtr p, int feature) { return Core.features.getOrDefault(feature, 0); }
        @Implementation protected CppSharedPtr addListener0(CppSharedPtr p, FeatureAvailabilityCoordinator.Listener l) { return Core.listen("feature", l); }
        @Implementation protected void removeListener0(CppSharedPtr p, CppSharedPtr l) { Core.unlisten(l); }
    }

    @Implements(FeatureTypeCoordinator.class)
    public static class ShadowFeatureTypeCoordinator {
        /** Class 0 (Poi): a type code some POI or category of the content uses. */
        @Implementation protected boolean isOfClass0(CppSharedPtr p, String typeCode, int classType) {
            if (classType != 0) return false;
            for (M.Poi poi : Core.content.pois) if (poi.typeCode.equals(typeCode)) return true;
            for (M.Category c : Core.content.categories) if (c.types.contains(typeCode)) return true;
            return false;
        }
        @Implementation protected CppSharedPtr addListener0(CppSharedPtr p, FeatureTypeCoordinator.Listener l) { return Core.listen("featureType", l); }
        @Implementation protected void removeListener0(CppSharedPtr p, CppSharedPtr l) { Core.unlisten(l); }
    }

    /** Local sharing only: the stand-in has no sharing server, so peers' locations are never known. */
    @Implements(className = "com.brabevel.core.management.LocationSharingManagerImpl")
    public static class ShadowLocationSharingManagerImpl {
        static String userId;
        static final Map<String, Object[]> sessions = new LinkedHashMap<>();   // token -> {peer, expiry, members}
        static final Map<LocationSharingPeerType, Set<String>> peers = new HashMap<>();
        @Implementation protected void setExternalUserId0(CppSharedPtr p, String id) { userId = id; }
        @Implementation protected void subscribe0(CppSharedPtr p, String me, String peer, LocationSharingPeerType t) { peers.computeIfAbsent(t, k -> new LinkedHashSet<>()).add(peer); }
        @Implementation protected void unsubscribe0(CppSharedPtr p, String peer, LocationSharingPeerType t) { if (peers.containsKey(t)) peers.get(t).remove(peer); }
        @Implementation protected void startSharingSession0(CppSharedPtr p, String peer, long duration, SessionSharingCallback cb, LocationSharingNotificationType n, LocationSharingDirection d, List<String> members) {
            String token = userId == null || userId.isEmpty() ? null : UUID.randomUUID().toString();
            if (token != null) sessions.put(token, new Object[]{peer, System.currentTimeMillis() + duration * 1000, new ArrayList<>(members)});
            if (cb != null) cb.onSessionSharedResult(token, token != null);
        }
        @Implementation protected void stopSharingSession0(CppSharedPtr p, String token) { sessions.remove(token); }
        @Implementation protected void getSubscribers0(CppSharedPtr p, GetSubscribersCallback cb) {
            List<LocationSharingSubscriberData> r = new ArrayList<>();
            for (Map.Entry<String, Object[]> e : sessions.entrySet()) {
                List<IdentifierPair> who = new ArrayList<>();
                for (Object m : (List<?>) e.getValue()[2]) who.add(new IdentifierPair((String) m, ""));
                r.add(new LocationSharingSubscriberData(e.getKey(), who, (Long) e.getValue()[1]));
            }
            cb.onSubscribersRetrieved(r);
        }
        @Implementation protected void getAssets0(CppSharedPtr p, GetAssetsCallback cb, long ts) {
            List<IdentifierPair> r = new ArrayList<>();
            for (Set<String> s : peers.values()) for (String peer : s) r.add(new IdentifierPair(peer, ""));
            cb.onAssetsRetrieved(r);
        }
        @Implementation protected void getLocations0(CppSharedPtr p, LocationSharingPeerType t, long ts, GetLocationsCallback cb) { cb.onLocationsRetrieved(new ArrayList<>()); }
        @Implementation protected void getAssetLocations0(CppSharedPtr p, String peer, long ts, GetLocationsCallback cb) { cb.onLocationsRetrieved(new ArrayList<>()); }
        @Implementation protected CppSharedPtr createNativeListener(CppSharedPtr p, LocationSharingManager.Listener l) { return Core.listen("sharing", l); }
        @Implementation protected void removeListener0(CppSharedPtr p, CppSharedPtr l) { Core.unlisten(l); }
    }

    /** Handles stay valid while the core lives, so a collected wrapper frees nothing. */
    @Implements(className = "com.brabevel.core.util.CppSharedPtrReference")
    public static class ShadowCppSharedPtrReference { @Implementation protected static void release0(long ptr) { } }

    /** The stand-in has no AR engine. */
    @Implements(className = "com.brabevel.core.augmentedreality.ARControllerImpl")
    public static class ShadowARControllerImpl {
        @Implementation protected boolean isARSupported0(CppSharedPtr p) { return false; }
        @Implementation protected CppSharedPtr createNativeListener(CppSharedPtr p, ARController.Listener l) { return Core.listen("ar", l); }
        @Implementation protected void removeListener0(CppSharedPtr p, CppSharedPtr l) { Core.unlisten(l); }
    }

    @Implements(GraphManagerImpl.class)
    public static class ShadowGraphManagerImpl {
        @Implementation protected CppSharedPtr a(CppSharedPtr p, GraphManager.Listener l) { return Core.listen("graph", l); }
        @Implementation protected boolean hasContentForSite0(CppSharedPtr p, int siteId) { return Core.content.site(siteId) != null && ShadowPointr.has(Core.content.site(siteId), DataType.Graph); }
        @Implementation protected void removeListener0(CppSharedPtr p, CppSharedPtr l) { Core.unlisten(l); }
    }

    /** The content format holds no obstacles. */
    @Implements(ObstacleManagerImpl.class)
    public static class ShadowObstacleManagerImpl {
        @Implementation protected boolean hasContentForSite0(CppSharedPtr p, int siteId) { return false; }
        @Implementation protected CppSharedPtr createNativeListener(CppSharedPtr p, ObstacleManager.Listener l) { return Core.listen("obstacle", l); }
        @Implementation protected void removeListener0(CppSharedPtr p, CppSharedPtr l) { Core.unlisten(l); }
    }

    /** Keeps the transport it is given: the licence check (Core.start) sends its request through it. */
    @Implements(className = "com.brabevel.core.connectivity.NetworkCoordinator")
    public static class ShadowNetworkCoordinator {
        static boolean hasInternet;
        @Implementation protected void setNetworkService0(CppSharedPtr c, CppSharedPtr service) { Core.network = Core.obj(service); }
        @Implementation protected void setHasInternet0(CppSharedPtr c, boolean has) { hasInternet = has; }
    }
    @Implements(className = "com.brabevel.core.connectivity.NetworkService")
    public static class ShadowNetworkService {
        @RealObject NetworkService real;
        @Implementation protected CppSharedPtr create0() { return Core.ptr(real); }
    }
    @Implements(className = "com.brabevel.core.connectivity.ApiResponse")
    public static class ShadowApiResponse {
        @Implementation protected CppSharedPtr createSuccess0(String body, int status) { return Core.ptr(new Object[]{true, body, status}); }
        @Implementation protected CppSharedPtr createFailure0(String error, String debug, int status) { return Core.ptr(new Object[]{false, error, debug, status}); }
    }

    /** Parses a deep link: path's last segment is the action; query keys token, sid, bid, lvl, poi, lat, lon, category and d/s-prefixed poi, bid, lvl, lat, lon. */
    @Implements(PTRDeeplinkParams.class)
    public static class ShadowPTRDeeplinkParams {
        @Implementation protected static PTRDeeplinkParams getTokenSidBidPoiFromUrl0(String url) {
            Uri u = Uri.parse(url == null ? "" : url);
            return new PTRDeeplinkParams(s(u, "token"), i(u, "sid"), i(u, "bid"), i(u, "lvl"), s(u, "poi"), d(u, "lat"), d(u, "lon"), s(u, "category"),
                    u.getLastPathSegment() == null ? "" : u.getLastPathSegment(),
                    s(u, "dpoi"), i(u, "dbid"), i(u, "dlvl"), d(u, "dlat"), d(u, "dlon"), s(u, "spoi"), i(u, "sbid"), i(u, "slvl"), d(u, "slat"), d(u, "slon"));
        }
        static String q(Uri u, String k) { try { return u.isHierarchical() ? u.getQueryParameter(k) : null; } catch (RuntimeException e) { return null; } }
        static String s(Uri u, String k) { String v = q(u, k); return v == null ? "" : v; }
        static int i(Uri u, String k) { try { return Integer.parseInt(q(u, k)); } catch (RuntimeException e) { return M.INVALID_INT; } }
        static double d(Uri u, String k) { try { return Double.parseDouble(q(u, k)); } catch (RuntimeException e) { return M.INVALID_DOUBLE; } }
    }

    @Implements(className = "com.brabevel.core.util.Utils")
    public static class ShadowUtils {
        /** Turn, in degrees, between the path's first leg and the point lookAhead metres along it. */
        @Implementation protected static double getLookAheadAngle0(CppSharedPtr path, double lookAhead) {
            Engine.PathM p = Core.obj(path);
            if (p == null || p.nodes.size() < 2) return 0;
            M.Loc a = p.nodes.get(0).loc, b = p.nodes.get(1).loc, c = b; double run = 0;
            for (int i = 1; i < p.nodes.size() && run < lookAhead; i++) { run += Engine.d(p.nodes.get(i - 1).loc, p.nodes.get(i).loc); c = p.nodes.get(i).loc; }
            return ((M.bearing(a.lat, a.lon, c.lat, c.lon) - M.bearing(a.lat, a.lon, b.lat, b.lon)) + 540) % 360 - 180;
        }
        @Implementation protected static double metersToFeet0(double m) { return m / 0.3048; }
        @Implementation protected static double metersToMiles0(double m) { return m / 1609.344; }
        @Implementation protected static DistanceAndBearing computeDistanceAndBearing0(CppSharedPtr a, CppSharedPtr b) {
            double[] p = Core.<M.Geo>obj(a).pts.get(0), q = Core.<M.Geo>obj(b).pts.get(0);
            return new DistanceAndBearing(M.dist(p[0], p[1], q[0], q[1]), M.bearing(p[0], p[1], q[0], q[1]), (M.bearing(q[0], q[1], p[0], p[1]) + 180) % 360);
        }
    }

}
