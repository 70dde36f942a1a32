/*
 * Tests JSON built from TreeNode visits. JsonEntryIndex gathers values per lookup key, and
 * TruncatedJsonBuilder shortens an object to a byte limit. Both are checked by writing the
 * resulting TokenPair through ByteSink and reading its second string back with secondString.
 */
package app.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;

public class JsonTest {
    /** The second string a pair writes: after the 8-byte kind and the first string (empty here). */
    private static String secondString(TokenPair pair) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        pair.writeTo(new ByteSink(out));
        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray(), 9, out.size());
        // The string is read as its varint length followed by that many bytes, decoded as UTF-8.
        byte[] text = new byte[(int) VarIntCodec.readVarInt(in)];
        in.read(text, 0, text.length);
        return new String(text, StandardCharsets.UTF_8);
    }

    @Test
    public void storeKeepsFirstValueAndAppendsArrays() throws IOException {
        JsonEntryIndex index = new JsonEntryIndex();
        // Equal LookupKey values return the same store, so the append made through the second
        // lookup lands in the same list.
        JsonStore store = index.lookupEntry(new LookupKey("k"));
        store.putIfAbsent(new CacheKey("a"), 1);
        store.putIfAbsent(new CacheKey("a"), 2);
        store.appendAll(new CacheKey("list"), new Object[]{1, 2});
        index.lookupEntry(new LookupKey("k")).appendAll(new CacheKey("list"), new Object[]{3});
        // A null value is not skipped; it shows up as an empty object in the output.
        store.putIfAbsent(new CacheKey("none"), null);
        TokenPair entry = new TreeNode(0, 0, 0, 0).accept(index);
        // The value 2 is dropped because "a" already holds 1, and the two appends join into
        // [1,2,3].
        assertEquals("{\"k\":{\"a\":1,\"list\":[1,2,3],\"none\":{}}}", secondString(entry));
    }

    @Test
    public void builderTruncatesLongestValueToLimit() throws Exception {
        StringBuilder big = new StringBuilder();
        // 9000 characters puts the value far over the limit, so truncation has to happen.
        for (int i = 0; i < 9000; i++) big.append('x');
        JSONObject json = new JSONObject().put("a", big.toString()).put("b", "y");
        String text = secondString(new TruncatedJsonBuilder(new TreeNode(0, 0, 0, 0), json));
        // measure counts the length prefix as well, so the whole encoded string comes out at
        // exactly MAX_LENGTH.
        assertEquals(TruncatedJsonBuilder.MAX_LENGTH, ByteSink.measure(text));
        // The short value survives whole; only the longest value is cut down.
        assertTrue(text.contains("\"b\":\"y\""));
    }
}
