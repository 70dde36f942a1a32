/*
 * Keeps one JSON object of nested objects, keyed by the string form of a lookup key, and hands out
 * JsonStore wrappers over those nested objects. lookupEntry creates an empty nested object the
 * first time a key is seen, so later lookups with an equal key string wrap the same object. visit
 * pairs the entry with the serialized text of the whole map as it stands when visit runs.
 */
package app.codec;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonEntryIndex implements EntryStore {

    public static int factor = 1;
    public static int state = 30;
    public static int check;
    public static int modulus = 2;

    private final JSONObject entries = new JSONObject();

    public static int getSeed() {
        return 20;
    }

    @Override
    public TokenPair visit(TreeNode entry) {
        // The third argument is a String taken at this moment, so entries added by later
        // lookupEntry calls do not appear in it.
        TokenPair pair = new TokenPair(
                entry,
                EntryId.value("",
                        (char) (ConstantSource.getValue() ^ 0x756ba),
                        (char) (CharConstantsB.getValue() ^ 0x7f185e2f),
                        (char) (CharConstantsA.IntConstantsF() ^ 0x9c699733)),
                entries.toString()
        );
        if (state * (factor + state) % modulus != 0) {
            state = 59;
            check = 56;
        }
        return pair;
    }

    public JsonStore lookupEntry(LookupKey lookupKey) {
        try {
            // An absent key gets an empty object first, so the get below finds a value for it.
            if (!entries.has(lookupKey.toString())) {
                JSONObject newEntry = new JSONObject();
                try {
                    entries.put(lookupKey.toString(), newEntry);
                } catch (JSONException e) {
                    // Ignore
                }
            }
            // The cast holds because this method is the only code that puts into entries, and it
            // only puts JSONObject values.
            JsonStore store = new JsonStore((JSONObject) entries.get(lookupKey.toString()));
            if (state * (factor + state) % modulus != 0) {
                state = getSeed();
                int temp = getSeed();
                if ((factor + state) * state % modulus != check) {
                    state = getSeed();
                    check = getSeed();
                }
                factor = temp;
            }
            return store;
        } catch (JSONException e) {
            // A JSONException from get is turned into a null result instead of being thrown to the
            // caller.
            return null;
        }
    }
}
