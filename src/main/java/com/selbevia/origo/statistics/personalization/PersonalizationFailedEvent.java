/*
 * Builds the event for a failed personalization: three named details taken from a reason and a
 * MobileKeysException, plus one metric with the count 1. The detail and metric names are produced
 * at run time by decryptString, which needs cipherKey and nameTable; the static initializer sets
 * both before any constructor or getMetrics call can run. decryptString resolves two helper
 * methods by reflection, caches them in ReflectionCache under fixed ids, and rewrites a character
 * buffer one position at a time. Failures during decoding pass through rethrow unchanged, so
 * checked exceptions can escape undeclared.
 */
package com.selbevia.origo.statistics.personalization;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.guard.runtime.CipherState;
import com.guard.runtime.reflect.ReflectionCache;
import com.selbevia.origo.statistics.StatisticsEvent;
import com.selbevia.origo.statistics.StatisticsEventBase;
import com.selbevia.origo.util.StringUtil;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

public final class PersonalizationFailedEvent extends StatisticsEventBase {
    // Byte table read by decodeName.
    private static byte[] nameTable = null;
    private static int nameSeed = 0;
    /**
     * Assigned in initCipherKey; decryptString XORs it with a constant for CipherState.prepare and
     * also passes it unchanged to the per-character helper.
     */
    private static long cipherKey;
    // Control-flow counters driving the branch checks in the decoding helpers.
    private static int decodeCounterA;
    private static int decodeCounterB;
    private static int flowA;
    private static int flowB;

    static {
        // This call and initCipherKey below must finish before decryptString first runs; class
        // initialization completes them before the constructor or getMetrics can run.
        initNameTable();
        decodeCounterA = 0;
        decodeCounterB = 1;
        flowA = 0;
        flowB = 1;
        initCipherKey();
        TypedValue.complexToFloat(0);
        ViewConfiguration.getDoubleTapTimeout();
        TextUtils.indexOf("", '0');
        View.combineMeasuredStates(0, 0);
        // Sets flowA to 32 (flowB 1 plus 31), the starting point getMetrics works from.
        int next = flowB + 31;
        flowA = next % 128;
        int parity = next % 2;
    }

    public PersonalizationFailedEvent(String reason, MobileKeysException ex) {
        // entries runs before the superclass constructor gets its array, so it uses only its
        // arguments.
        super(StatisticsEvent.EventType.PERSONALIZATION_FAILED, entries(reason, ex));
    }

    private static Map.Entry[] entries(String reason, MobileKeysException exception) {


        // Three slots: the formatted reason, the exception's error-code enum name, and its stack
        // trace rendered by Arrays.toString.
        Map.Entry[] out = new Map.Entry[3];


        StackTraceElement[]	stEs	= exception.getStackTrace();

        // Each key comes from decryptString; intern() makes equal key strings share one instance.
        out[0]	= new AbstractMap.SimpleEntry<>(decryptString("", 1 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)).intern(), StringUtil.format(reason));
        out[1]	= new AbstractMap.SimpleEntry<>(decryptString("", -android.os.Process.getGidForName("")).intern(), exception.getErrorCode().name());
        out[2]	= new AbstractMap.SimpleEntry<>(decryptString("", TextUtils.getCapsMode("", 0, 0) + 1).intern(), Arrays.toString(stEs));

        return out;

    }

    @Override
    public final Map<String, Number> getMetrics() {
        // With flowA at 32, next is 73, which is odd, so the first branch takes its seed from
        // myPid() >> 22 plus one.
        int next = flowA + 41;
        flowB = next % 128;
        String name;
        if ((next % 2 == 0 ? 1 : 0) != 1) {
            int seed = (android.os.Process.myPid() >> 22) + 1;
            name = decryptString("", seed);
        } else {
            int seed = android.os.Process.myPid() * 84 * 1;
            name = decryptString("", seed);
        }
        // singletonMap is immutable, so callers cannot add metrics; the count is boxed as the
        // Integer 1.
        return Collections.singletonMap(name.intern(), 1);
    }

    // Decodes an encrypted string literal.
    private static String decryptString(String encoded, int seed) {
        try {
            // decodeCounterA starts at 0, so the first call computes 11, which is odd, and
            // decodes.
            int next = decodeCounterA + 11;
            int reduced = next % 128;
            decodeCounterB = reduced;
            if (next % 2 != 0) {
                char[] source;
                // A null encoded string passes a null source to prepare; otherwise its characters
                // are copied into a new array.
                if ((encoded != null ? 1 : 0) != 1) {
                    source = null;
                } else {
                    reduced += 107;
                    decodeCounterA = reduced % 128;
                    int parity = reduced % 2;
                    source = encoded.toCharArray();
                    int after = decodeCounterB + 67;
                    decodeCounterA = after % 128;
                    int parityAfter = after % 2;
                }
                CipherState wVar = new CipherState();
                // Output starts at index 4, and each later entry is mixed with one of the first
                // four entries.
                char[] b2 = CipherState.prepare(cipherKey ^ 0xc4484fd203232644L, source, seed);
                wVar.index = 4;
                while (wVar.index < b2.length) {
                    wVar.offset = wVar.index - 4;
                    int index = wVar.index;
                    // The partner entry is chosen by index % 4; index 6 is XORed with b2[2].
                    long mixed = b2[wVar.index] ^ b2[wVar.index % 4];
                    long offset = wVar.offset;
                    long key = cipherKey;
                    char charValue;
                    try {
                        Object[] objArr = new Object[3];
                        objArr[2] = key;
                        objArr[1] = offset;
                        objArr[0] = mixed;
                        // Resolved by reflection the first time, then reused from the cache under
                        // the same id.
                        Object method = ReflectionCache.methods.get(276012118);
                        if (method == null) {
                            Class cls = (Class) ReflectionCache.loadClass(Color.argb(0, 0, 0, 0) + 213,
                                    (char) (TextUtils.getOffsetAfter("", 0) + 57913),
                                    View.MeasureSpec.makeMeasureSpec(0, 0) + 26);
                            byte zero = (byte) 0;
                            byte same = zero;
                            // With these arguments decodeName builds a one-character name and
                            // returns before indexing the empty table.
                            method = cls.getMethod(decodeName(zero, same, (byte) (same - 1)), long.class, long.class, long.class);
                            ReflectionCache.methods.put(276012118, method);
                        }
                        // The helper takes the mixed value, the offset and cipherKey as three
                        // longs and returns the char that replaces the entry.
                        charValue = (Character) ((Method) method).invoke(null, objArr);
                    } catch (Throwable th) {
                        // Method.invoke wraps the helper's own exceptions, so rethrowing the cause
                        // reports the helper's failure directly.
                        Throwable cause = th.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw th;
                    }
                    b2[index] = charValue;
                    // The loop body never changes wVar.index itself, so moving to the next
                    // position depends on this second helper, which gets the same state object as
                    // both arguments.
                    try {
                        Object[] objArr = new Object[2];
                        objArr[1] = wVar;
                        objArr[0] = wVar;
                        Object method = ReflectionCache.methods.get(679598407);
                        if (method == null) {
                            method = ((Class) ReflectionCache.loadClass(1238 - (byte) KeyEvent.getModifierMetaStateMask(),
                                    (char) ExpandableListView.getPackedPositionType(0L),
                                    16 - ExpandableListView.getPackedPositionChild(0L)))
                                    .getMethod("", Object.class, Object.class);
                            ReflectionCache.methods.put(679598407, method);
                        }
                        ((Method) method).invoke(null, objArr);
                    } catch (Throwable th) {
                        Throwable cause = th.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw th;
                    }
                }
                // Skips the four leading key entries.
                return new String(b2, 4, b2.length - 4);
            }
            try {
                ((Object) null).hashCode();
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        } catch (Throwable undeclared) {
            // Any Throwable, checked or not, leaves through rethrow unchanged.
            throw rethrow(undeclared);
        }
    }

    static void initCipherKey() {
        cipherKey = -3636415308161873869L;
    }

    // Builds a method name from the byte table.
    private static String decodeName(int lengthSeed, byte valueSeed, short offsetSeed) {
        int position = offsetSeed + 4;
        int length = 1 - lengthSeed * 2;
        int value = 117 - valueSeed * 2;
        byte[] table = nameTable;
        byte[] out = new byte[length];
        int count;
        if (table == null) {
            count = 0;
            value = length + position;
        } else {
            count = 0;
        }
        while (true) {
            out[count] = (byte) value;
            count++;
            position++;
            if (count == length) {
                // new String(bytes, 0) turns each byte into a char whose high byte is 0.
                return new String(out, 0);
            }
            value = table[position] + value;
        }
    }

    /**
     * The table is empty, so decodeName can only be given arguments that return before reading it,
     * as the call in decryptString does.
     */
    static void initNameTable() {
        nameTable = new byte[]{};
        nameSeed = 76;
    }

    /**
     * The unchecked cast to T lets any Throwable be thrown without a throws clause, and the
     * RuntimeException return type lets callers write throw rethrow(...) so the compiler sees that
     * path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
