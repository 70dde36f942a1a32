// Stand-in for the native core "multiplatform" (no C): handles, listeners, state, stores and configuration of the one core object.
package multiplatform;

import com.brabevel.core.connectivity.NetworkService;
import com.brabevel.core.geofence.GeofenceServiceEvent;
import com.brabevel.core.geometry.GeoCircle;
import com.brabevel.core.management.Pointr;
import com.brabevel.core.management.models.PointrParams;
import com.brabevel.core.positioning.internal.LocationDataSupplierImpl;
import com.brabevel.core.util.CppSharedPtr;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class Core {
    private Core() {}

    // ---- handles: one long and one CppSharedPtr per object ----
    private static final Map<Long, Object> heap = new HashMap<>();
    private static final Map<Object, CppSharedPtr> ptrs = new IdentityHashMap<>();
    private static long next = 1;

    public static synchronized CppSharedPtr ptr(Object o) {
        if (o == null) return null;
        CppSharedPtr p = ptrs.get(o);
        if (p == null) { long id = next++; heap.put(id, o); p = CppSharedPtr.create(id); ptrs.put(o, p); }
        return p;
    }
    @SuppressWarnings("unchecked")
    public static synchronized <T> T obj(CppSharedPtr p) { return p == null ? null : (T) heap.get(p.get()); }
    public static List<CppSharedPtr> ptrs(List<?> l) { List<CppSharedPtr> r = new ArrayList<>(); for (Object o : l) r.add(ptr(o)); return r; }

    /** Makes a project object through its own constructor taking a handle (private ones too). */
    public static <T> T make(Class<T> c, Object model) {
        return model == null ? null : ReflectionHelpers.callConstructor(c, ClassParameter.from(CppSharedPtr.class, ptr(model)));
    }
    public static <T> List<T> makeAll(Class<T> c, List<?> models) { List<T> r = new ArrayList<>(); for (Object m : models) r.add(make(c, m)); return r; }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <E extends Enum> E enumNamed(Class<E> c, String name) {
        for (E e : c.getEnumConstants()) if (e.name().replace("_", "").equalsIgnoreCase(name)) return e;
        return c.getEnumConstants()[0];
    }

    // ---- listeners per manager ----
    static final class Reg { final String kind; final Object listener; Reg(String k, Object l) { kind = k; listener = l; } }
    private static final List<Reg> regs = new ArrayList<>();
    public static synchronized CppSharedPtr listen(String kind, Object l) { Reg r = new Reg(kind, l); regs.add(r); return ptr(r); }
    public static synchronized void unlisten(CppSharedPtr p) { regs.remove((Reg) obj(p)); }
    @SuppressWarnings("unchecked")
    public static synchronized <T> List<T> listeners(String kind) {
        List<T> r = new ArrayList<>(); for (Reg g : regs) if (g.kind.equals(kind)) r.add((T) g.listener); return r;
    }

    // ---- the core object ----
    public static Pointr pointr;
    public static M.Content content = new M.Content();
    public static String filesDir;
    public static String language = "";
    public static String deviceId = "";
    public static String token = "";
    public static Object supplier;          // the LocationDataSupplierImpl notifier
    public static PointrParams params;      // what Pointr.with was given
    public static NetworkService network;   // the transport the SDK hands the core
    public static int appState = 0;
    public static float battery = -1;
    public static int charging = 0;
    public static int pathMode = 0;
    public static final Map<String, Integer> analytics = new LinkedHashMap<>();
    public static final Map<Integer, Integer> features = new HashMap<>();
    private static final Properties kv = new Properties();

    /** Back to a fresh core (the sandbox is shared between tests). */
    public static synchronized void reset() {
        heap.clear(); ptrs.clear(); regs.clear(); kv.clear(); analytics.clear(); features.clear();
        pointr = null; content = new M.Content(); supplier = null; params = null; network = null; appState = 0; pathMode = 0;
        config = null; Engine.reset();
        CoreShadows.ShadowDataManagerImpl.ready.clear();
        CoreShadows.ShadowLocationSharingManagerImpl.sessions.clear(); CoreShadows.ShadowLocationSharingManagerImpl.peers.clear();
        CoreShadows.ShadowLocationSharingManagerImpl.userId = null;
    }

    static String archiveName(Object environment) {
        switch (String.valueOf(environment)) {
            case "Development": case "DEV": return "PointrContent-dev.zip";
            case "Internal": case "INTERNAL": return "PointrContent-int.zip";
            case "QA": return "PointrContent-qa.zip";
            case "PreProduction": case "PREPROD": return "PointrContent-pre.zip";
            default: return "PointrContent.zip";
        }
    }

    static void create(Pointr p, String dir, Object environment, String lang, String device, String deepLinkToken) {
        reset();
        pointr = p; filesDir = dir; language = lang; deviceId = device; token = deepLinkToken;
        content = M.read(new File(dir, archiveName(environment)));
        File f = new File(dir, "multiplatform-kv.properties");
        if (f.isFile()) try (FileInputStream in = new FileInputStream(f)) { kv.load(in); } catch (Exception ignored) { }
    }

    /** State codes of Pointr.State; Pointr.setState is the native core's only way to move it. */
    public static void setState(int code) {
        if (pointr != null) ReflectionHelpers.callInstanceMethod(pointr, "setState", ClassParameter.from(int.class, code));
    }
    public static boolean running() { return pointr != null && pointr.getState() == Pointr.State.RUNNING; }

    /** Start: configure, then validate the licence. There is no licence server here, so validation is always refused. */
    static void start() {
        setState(1);
        setState(2);
        sendValidation();
        plog("multiplatform", "Licence validation refused: the stand-in core has no licence server", 4);
        setState(-1);
        call(supplier, "start");
        List<GeofenceServiceEvent> global = new ArrayList<>();
        for (M.Fence f : content.fences) if (f.global) global.add(new GeofenceServiceEvent(f.fid, (GeoCircle) GeoShadows.wrap(f.geo.enclosingCircle()), 0));
        if (supplier != null && !global.isEmpty()) try { ((LocationDataSupplierImpl) supplier).registerGeofenceEventsToGoogle(global); }
        catch (RuntimeException e) { plog("multiplatform", "registering geofences with Google failed: " + e, 3); }
    }
    /** The validation request, sent through the SDK's transport to the params' base URL off the caller's thread; its answer is only logged. */
    static void sendValidation() {
        NetworkService net = network; PointrParams p = params;
        if (net == null || p == null) return;
        String url = p.getBaseUrl().replaceAll("/+$", "") + "/licence/validate";
        String body = new JSONObject(Map.of("clientIdentifier", p.getClientIntIdentifier(), "licenseKey", String.valueOf(p.getEnvironmentLicenseKeyMap().get(p.getEnvironment())),
                "deviceId", p.getDeviceId(), "appId", p.getAppId())).toString();
        Thread t = new Thread(() -> {
            Object[] r = obj(net.submitHttp(url, 1, body, new HashMap<>()));
            if (r != null) plog("multiplatform", "Licence validation request to " + url + (Boolean.TRUE.equals(r[0]) ? " answered " + r[2] + ": " + r[1] : " failed: " + r[1] + " (" + r[3] + ")") + "; the licence stays refused", 2);
        }, "multiplatform-licence");
        t.setDaemon(true);
        t.start();
    }
    static void stop() { call(supplier, "stop"); Engine.reset(); setState(0); }

    static void call(Object o, String method) {
        if (o == null) return;
        try { ReflectionHelpers.callInstanceMethod(o, method); }
        catch (RuntimeException e) { plog("multiplatform", method + " of " + o.getClass().getSimpleName() + " failed: " + e, 3); }
    }

    static void plog(String tag, String message, int level) { System.out.println("[" + "VDIWE".charAt(Math.max(0, Math.min(4, level))) + "] " + tag + ": " + message); }

    // ---- key-value store, persisted in the app's files ----
    public static synchronized String kvGet(String key) { return kv.getProperty(key); }
    public static synchronized void kvPut(String key, String value) { if (value == null) kv.remove(key); else kv.setProperty(key, value); saveKv(); }
    public static synchronized void kvDelete(String key) { kv.remove(key); saveKv(); }
    private static void saveKv() {
        if (filesDir == null) return;
        try (FileOutputStream out = new FileOutputStream(new File(filesDir, "multiplatform-kv.properties"))) { kv.store(out, null); } catch (Exception ignored) { }
    }

    // ---- configuration: sections of typed values ----
    public static final String[] SECTIONS = {"appStateManager", "augmentedReality", "banner", "dataManager", "geofenceManager",
            "locationSharing", "pathManager", "poiManager", "positionManager", "sdk", "userInterface"};

    public static final class Section { public final Map<String, Object> values = new HashMap<>(); public final java.util.Set<String> set = new java.util.HashSet<>(); }
    public static final class Config { public final Map<String, Section> sections = new LinkedHashMap<>(); }

    private static Config config;           // runtime updates applied over the content's global values

    static Config newConfig(JSONObject base, JSONObject over) {
        Config c = new Config();
        for (String s : SECTIONS) {
            Section sec = new Section();
            sec.values.put("outdoorFacilityInternalIdentifier", (long) M.INVALID_INT);
            copy(base == null ? null : base.optJSONObject(s), sec);
            copy(over == null ? null : over.optJSONObject(s), sec);
            c.sections.put(s, sec);
        }
        return c;
    }
    private static void copy(JSONObject o, Section sec) {
        if (o == null) return;
        for (Iterator<String> it = o.keys(); it.hasNext(); ) { String k = it.next(); sec.values.put(k, M.plain(o.opt(k))); }
    }
    public static synchronized Config global() {
        if (config == null) config = newConfig(content.configuration.optJSONObject("global"), null);
        return config;
    }
    /** The site's configuration: the global one with the content's site overrides on top. */
    public static Config forSite(int siteId) {
        Config g = global(), c = new Config();
        JSONObject sites = content.configuration.optJSONObject("sites");
        JSONObject over = sites == null ? null : sites.optJSONObject(String.valueOf(siteId));
        for (Map.Entry<String, Section> e : g.sections.entrySet()) {
            Section s = new Section(); s.values.putAll(e.getValue().values);
            copy(over == null ? null : over.optJSONObject(e.getKey()), s);
            c.sections.put(e.getKey(), s);
        }
        return c;
    }
    public static Config defaults() { return newConfig(content.configuration.optJSONObject("global"), null); }

    /** Applies the keys the caller set on its mutable configuration. */
    public static synchronized void applyRuntime(Config update) {
        Config g = global();
        for (Map.Entry<String, Section> e : update.sections.entrySet())
            for (String k : e.getValue().set) g.sections.get(e.getKey()).values.put(k, e.getValue().values.get(k));
    }

    static JSONArray toJson(List<String> l) { return new JSONArray(l); }
}
