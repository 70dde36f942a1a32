/*
 * Keeps values in a wrapped org.json object keyed by each CacheKey's string form, adding an entry
 * only when the key is missing. putIfAbsent stores one value, while appendAll ensures an array
 * exists and then adds elements to it. The public static check counters are shared by every
 * instance.
 */
package app.codec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonStore {
    // Counters used by the arithmetic checks below; they do not affect the stored data.
    public static int checkBase = 16;
    public static int checkOffset = 1;
    public static int checkModulus = 2;
    public static int checkResult;
    /**
     * Held by reference, so changes show up in the object the caller passed in.
     */
    private final JSONObject json;

    public JsonStore(JSONObject json) {
        this.json = json;
    }

    /**
     * Keys with the same toString() share one entry, and an existing entry is left unchanged.
     */
    public void putIfAbsent(CacheKey key, Object val) {
        if (!json.has(key.toString())) {

            int base = checkBase;
            // With the defaults, (1+16)*16 = 272 and 272 % 2 = 0 matches the initial checkResult
            // of 0, so this block is skipped.
            if ((checkOffset + base) * base % checkModulus != checkResult) {
                checkBase = 7;
                checkResult = getDefaultSize();
            }

            try {
                if (val == null) {
                    json.put(key.toString(), new JSONObject());
                } else {
                    json.put(key.toString(), val);
                }
            } catch (JSONException e) {
                return;
            }

            int current = checkBase;
            // n*(n+1) is always even, so while checkModulus is 2 the remainder is 0 and this block
            // is skipped.
            if (current * (checkOffset + current) % checkModulus != 0) {
                checkBase = 34;
                checkResult = 98;
            }

        }
    }

    /**
     * Elements are appended even when the key already existed.
     */
    public void appendAll(CacheKey key, Object[] vals) {
        if (!json.has(key.toString())) {
            try {
                if (vals == null) {
                    json.put(key.toString(), new JSONObject());
                } else {
                    json.put(key.toString(), new JSONArray());
                }

                int base = checkBase;
                if ((checkOffset + base) * base % checkModulus != checkResult) {
                    checkBase = 25;
                    checkResult = getDefaultSize();
                }
            } catch (JSONException e) {
                // nothing stored; fall through to appending
            }

        }

        if (vals != null) {
            JSONArray storedVals = null;
            try {
                // The stored entry must be a JSONArray, or this cast throws ClassCastException.
                storedVals = (JSONArray) json.get(key.toString());
            } catch (JSONException e) {

            }

            for (Object val : vals) {
                storedVals.put(val);

                int current = checkBase;
                if (current * (checkOffset + current) % checkModulus != 0) {
                    checkBase = 26;
                    checkResult = 31;
                }
            }
        }
    }

    /**
     * Fixed value written into checkResult when a check block runs.
     */
    public static int getDefaultSize() {
        return 5;
    }

}
