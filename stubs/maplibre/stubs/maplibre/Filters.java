// Stand-in for the map renderer (see ShadowNativeMapView): evaluates the plain parts of layer and query filters
// (all/any/!, comparisons, get/has/in/match/case/literal/zoom) on a feature; anything else counts as matching.
package stubs.maplibre;

import com.google.gson.JsonElement;
import com.mapbox.geojson.Feature;
import java.util.Arrays;
import java.util.Objects;

final class Filters {
    static final Object UNKNOWN = new Object();

    static boolean matches(Object[] filter, Feature f, double zoom) {
        if (filter == null || filter.length == 0) return true;
        Object v = eval(filter, f, zoom);
        return v == UNKNOWN || Boolean.TRUE.equals(v);
    }

    static Object eval(Object e, Feature f, double zoom) {
        if (!(e instanceof Object[])) return e instanceof Number ? ((Number) e).doubleValue() : e;
        Object[] a = (Object[]) e;
        if (a.length == 0 || !(a[0] instanceof String)) return e;
        String op = (String) a[0];
        switch (op) {
            case "literal": return a[1];
            case "zoom": return zoom;
            case "id": return f.id();
            case "get": return property(f, String.valueOf(eval(a[1], f, zoom)));
            case "has": return f.hasProperty(String.valueOf(eval(a[1], f, zoom)));
            case "!has": return !f.hasProperty(String.valueOf(eval(a[1], f, zoom)));
            case "!": { Object v = eval(a[1], f, zoom); return v == UNKNOWN ? v : !Boolean.TRUE.equals(v); }
            case "all": case "any": {
                boolean all = op.equals("all");
                for (int i = 1; i < a.length; i++) {
                    Object v = eval(a[i], f, zoom);
                    if (v == UNKNOWN) continue;
                    if (Boolean.TRUE.equals(v) != all) return !all;
                }
                return all;
            }
            case "==": case "!=": {
                Object l = eval(a[1], f, zoom), r = eval(a[2], f, zoom);
                if (l == UNKNOWN || r == UNKNOWN) return UNKNOWN;
                return same(l, r) == op.equals("==");
            }
            case "<": case "<=": case ">": case ">=": {
                Object l = eval(a[1], f, zoom), r = eval(a[2], f, zoom);
                if (!(l instanceof Double) || !(r instanceof Double)) return UNKNOWN;
                int c = Double.compare((Double) l, (Double) r);
                return op.equals("<") ? c < 0 : op.equals("<=") ? c <= 0 : op.equals(">") ? c > 0 : c >= 0;
            }
            case "in": {
                if (a.length > 3 || (a.length == 3 && !(a[2] instanceof Object[]) && !(a[2] instanceof String))) {
                    Object v = property(f, String.valueOf(a[1])); // legacy form ["in", key, v1, v2...]
                    for (int i = 2; i < a.length; i++) if (same(v, eval(a[i], f, zoom))) return true;
                    return false;
                }
                Object needle = eval(a[1], f, zoom), hay = eval(a[2], f, zoom);
                if (hay instanceof Object[]) { for (Object h : (Object[]) hay) if (same(needle, h)) return true; return false; }
                return hay instanceof String && needle != null && ((String) hay).contains(String.valueOf(needle));
            }
            case "match": {
                Object in = eval(a[1], f, zoom);
                for (int i = 2; i + 1 < a.length; i += 2) {
                    Object label = a[i];
                    if (label instanceof Object[] ? Arrays.stream((Object[]) label).anyMatch(x -> same(in, x)) : same(in, label))
                        return eval(a[i + 1], f, zoom);
                }
                return eval(a[a.length - 1], f, zoom);
            }
            case "case": {
                for (int i = 1; i + 1 < a.length; i += 2) if (Boolean.TRUE.equals(eval(a[i], f, zoom))) return eval(a[i + 1], f, zoom);
                return eval(a[a.length - 1], f, zoom);
            }
            case "to-string": return String.valueOf(eval(a[1], f, zoom));
            default: return UNKNOWN;
        }
    }

    static Object property(Feature f, String key) {
        JsonElement e = f.hasProperty(key) ? f.getProperty(key) : null;
        return StyleLoader.java(e);
    }

    static boolean same(Object l, Object r) {
        if (l instanceof Number && r instanceof Number) return ((Number) l).doubleValue() == ((Number) r).doubleValue();
        if (l instanceof Number || r instanceof Number) return String.valueOf(l).equals(String.valueOf(r)) || numeric(l, r);
        return Objects.equals(l, r);
    }

    static boolean numeric(Object l, Object r) {
        try { return Double.parseDouble(String.valueOf(l)) == Double.parseDouble(String.valueOf(r)); } catch (NumberFormatException e) { return false; }
    }
}
