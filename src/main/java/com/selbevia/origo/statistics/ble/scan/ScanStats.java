/*
 * Derives timing statistics from a reader's scan history, treated as a collection of timestamps,
 * and reads single values from its optional scan response bytes and from authentication info.
 * getScanKey and getScanValue both run computeIntervalStats over the gaps between neighbouring
 * timestamps. getScanDeviation passes that average into computeDeviation, so the history is walked
 * twice. readResponseString walks the response bytes as header-prefixed records. Every method
 * reads one of two static counters, adds a constant through bitwise arithmetic and stores the
 * result in the other, so the branch a call takes depends on the calls made before it anywhere in
 * the class.
 */
package com.selbevia.origo.statistics.ble.scan;

import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.seos.access.domain.AuthenticationInfo;
import com.assaabloy.seos.access.domain.Oid;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * This class uses reader scan data to calculate statistics.
 */

public final class ScanStats {

    // Control-flow counters driving the branch checks below.
    private static int stateA;
    /**
     * stateD starts at 1 and stateA at 0; each update stores a sum modulo 128, and Java's % keeps
     * the sign of the sum.
     */
    private static int stateD = 1;

    // The key is the average interval between consecutive scans.
    public static long getScanKey(Reader reader) {
        int seedIn = stateD;
        // The XOR is the carry-free sum and the shifted AND adds the carries, so this equals
        // seedIn + 7; with the initial stateD of 1 it is 8, stateA becomes 8 and branch is 2.
        int sumIn = (seedIn ^ 7) + ((seedIn & 7) << 1);
        stateA = sumIn % 128;
        int branch = sumIn % 2 != 0 ? 66 : 2;
        // The entry key is the average gap; getScanValue reads the value of the same kind of
        // entry.
        Number key = computeIntervalStats(reader.scanHistory()).getKey();
        long longValue;
        if (branch != 2) {
            longValue = key.longValue();
            try {
                int trap = 18 / 0;
            } catch (Throwable th) {
                throw th;
            }
        } else {
            longValue = key.longValue();
        }
        int seedOut = stateA;
        // xorOut and carryOut are the carry-free part and the carries of seedOut + 13, and adding
        // their AND and OR rebuilds that sum, so stateD becomes (stateA + 13) % 128; from stateA 8
        // that is 21.
        int xorOut = seedOut & ~0xd | ~seedOut & 0xd;
        int carryOut = (seedOut & 0xd) << 1;
        int sumOut = (xorOut & carryOut) + (carryOut | xorOut);
        stateD = sumOut % 128;
        if ((sumOut % 2 == 0 ? 60 : 13) != 13) {
            try {
                int trap = 25 / 0;
                return longValue;
            } catch (Throwable th) {
                throw th;
            }
        }
        return longValue;
    }

    // The value is the largest interval between consecutive scans.
    public static long getScanValue(Reader reader) {
        int seedIn = stateD;
        int maskIn = seedIn & 0x15;
        // maskIn - ~y - 1 equals maskIn + y, and y is seedIn | 0x15, so the sum is seedIn + 21.
        int sumIn = maskIn - ~(seedIn ^ 0x15 | maskIn) - 1;
        stateA = sumIn % 128;
        int parityIn = sumIn % 2;
        // Only the entry's value, the largest absolute gap, is kept.
        long getKey = computeIntervalStats(reader.scanHistory()).getValue().longValue();
        int seedOut = stateA;
        // Works out to seedOut + 117 before the modulo.
        int sumOut = (seedOut & ~0x75 | ~seedOut & 0x75) - ~((seedOut & 0x75) << 1) - 1;
        stateD = sumOut % 128;
        if ((sumOut % 2 != 0 ? 0 : 1) != 0) {
            try {
                int trap = 56 / 0;
                return getKey;
            } catch (Throwable th) {
                throw th;
            }
        }
        return getKey;
    }


    public static long getScanDeviation(Reader reader) {
        int seedIn = stateD;
        // Works out to seedIn + 83, since doubling the OR and subtracting the XOR gives seedIn +
        // 0x54.
        int sumIn = ((seedIn | 0x54) << 1) - (seedIn ^ 0x54) + 0 - 1;
        stateA = sumIn % 128;
        int parityIn = sumIn % 2;
        // getScanKey is evaluated first as an argument, so its counter updates happen before
        // computeDeviation, and the deviation is measured around the average of the same scan
        // history.
        long deviation = computeDeviation(reader.scanHistory(), getScanKey(reader));
        int seedOut = stateA;
        // The AND plus the OR of two values equals their sum, so this is seedOut + 89.
        int sumOut = (seedOut & 0x59) + (seedOut | 0x59);
        stateD = sumOut % 128;
        if ((sumOut % 2 == 0 ? 86 : 12) == 12) {
            return deviation;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    public static String getScanResponseString(Reader reader) {
        int seedIn = stateA;
        // Unlike the other public methods, this one seeds from stateA and writes stateD; these
        // three lines work out to seedIn + 111.
        int shiftIn = (seedIn | 0x6f) << 1;
        int negIn = -(seedIn ^ 0x6f);
        int sumIn = (shiftIn ^ negIn) + ((negIn & shiftIn) << 1);
        stateD = sumIn % 128;
        int branch = sumIn % 2 == 0 ? 51 : 39;
        // All parsing is done by readResponseString, which returns an empty string when there is
        // no response data.
        String readResponseString = readResponseString(reader);
        if (branch != 39) {
            try {
                int trap = 94 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
        return readResponseString;
    }

    public static String getLastAuthenticatedHex(AuthenticationInfo info) {
        int seedIn = stateD;
        int maskIn = seedIn & 0x7b;
        int orIn = seedIn | 0x7b;
        int sumIn = (maskIn & orIn) + (orIn | maskIn);
        stateA = sumIn % 128;
        int parityIn = sumIn % 2;
        // Gives the empty string rather than null when no OID is recorded, so callers need no null
        // check.
        String lastOidHexOrEmpty = lastOidHexOrEmpty(info);
        int seedOut = stateA;
        int maskOut = seedOut & 0x3b;
        int sumOut = maskOut + (seedOut ^ 0x3b | maskOut);
        stateD = sumOut % 128;
        int parityOut = sumOut % 2;
        return lastOidHexOrEmpty;
    }

    private static String lastOidHexOrEmpty(AuthenticationInfo info) {
        int seedIn = stateD;
        int xorIn = seedIn & ~0x43 | ~seedIn & 0x43;
        int carryIn = (seedIn & 0x43) << 1;
        // Equals seedIn + 67; the parity of that sum decides whether the OID is read.
        int sumIn = (xorIn ^ carryIn) + ((carryIn & xorIn) << 1);
        stateA = sumIn % 128;
        int parityIn = sumIn % 2;
        int zero = 0;
        // On an even sum the OID is fetched, and a null OID returns "" below.
        if ((parityIn != 0 ? 0 : 1) == 1) {
            Oid oid = info.lastAuthenticatedOid();
            if ((oid != null ? 1 : zero) != 0) {
                String hex = oid.dataAsHex();
                int seedOut = stateA;
                int xorOut = seedOut & ~0x63 | ~seedOut & 0x63;
                int carryOut = (seedOut & 0x63) << 1;
                int sumOut = (xorOut ^ carryOut) + ((carryOut & xorOut) << 1);
                stateD = sumOut % 128;
                int parityOut = sumOut % 2;
                return hex;
            }
            int seedEmpty = stateA;
            int maskEmpty = seedEmpty & 0x79;
            int shiftEmpty = (seedEmpty ^ 0x79 | maskEmpty) << 1;
            int negEmpty = -((seedEmpty | 0x79) & ~maskEmpty);
            int sumEmpty = ((shiftEmpty | negEmpty) << 1) - (negEmpty ^ shiftEmpty);
            stateD = sumEmpty % 128;
            int parityEmpty = sumEmpty % 2;
            return "";
        }
        info.lastAuthenticatedOid();
        try {
            ((Object) null).hashCode();
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    // Returns the average interval as key and the largest interval as value.
    private static Map.Entry<Long, Long> computeIntervalStats(Collection<Long> scanTimestamps) {
        // Adds 99 to stateA; only the parity is used, and both arms of the test below check the
        // same size.
        int sumIn = stateA + 99;
        stateD = sumIn % 128;
        // With fewer than two timestamps there is no gap, so the result is (0, 0) whichever arm
        // runs.
        if ((sumIn % 2 == 0 ? 56 : 65) != 65 ? scanTimestamps.size() < 2 : scanTimestamps.size() < 2) {
            Map.Entry<Long, Long> simpleImmutableEntry = new AbstractMap.SimpleImmutableEntry<>(0L, 0L);
            int seedShort = stateA;
            int shiftShort = (seedShort ^ 0x1d | seedShort & 0x1d) << 1;
            int negShort = -(~seedShort & 0x1d | seedShort & ~0x1d);
            int sumShort = (shiftShort ^ negShort) + ((negShort & shiftShort) << 1);
            stateD = sumShort % 128;
            int parityShort = sumShort % 2;
            return simpleImmutableEntry;
        }
        // Gaps are taken between neighbours in the collection's iteration order.
        Iterator<Long> it = scanTimestamps.iterator();
        int seedIter = stateD;
        int orIter = seedIter | 0xb;
        int shiftIter = orIter << 1;
        int negIter = -(~(seedIter & 0xb) & orIter);
        int sumIter = (shiftIter & negIter) + (negIter | shiftIter);
        stateA = sumIter % 128;
        int parityIter = sumIter % 2;
        // total sums signed gaps, so it telescopes to the last timestamp minus the first; a
        // timestamp of exactly 0 leaves previous at 0 and is handled like a first element.
        long total = 0L;
        long largest = 0L;
        long previous = 0L;
        while (true) {
            boolean hasNext = it.hasNext();
            int notLarger = 0;
            if ((hasNext ? 1 : 0) != 1) {
                int size = scanTimestamps.size();
                // (size & 0) + (size | 0) - 1 is size - 1, the number of gaps; timestamps 100,
                // 250, 300 give gaps 150 and 50, total 200, average 100 and largest 150.
                long average = total / ((size & 0) + (size | 0) - 1);
                Map.Entry<Long, Long> simpleImmutableEntry = new AbstractMap.SimpleImmutableEntry<>(average, largest);
                int seedEnd = stateA;
                int sumEnd = (seedEnd & 0x22) + (seedEnd | 0x22);
                // (sumEnd & ~0) + (sumEnd | -1) is sumEnd - 1.
                int adjustedEnd = (sumEnd & ~0) + (sumEnd | 0xffffffff);
                stateD = adjustedEnd % 128;
                if ((adjustedEnd % 2 == 0 ? 1 : 0) != 1) {
                    return simpleImmutableEntry;
                }
                try {
                    int trap = 39 / 0;
                    return simpleImmutableEntry;
                } catch (Throwable th) {
                    throw th;
                }
            }
            int sumStep = stateA + 102 - 1;
            stateD = sumStep % 128;
            Number number;
            // Both arms advance the iterator. Leaving the block early when previous is non-zero
            // goes on to the gap math; otherwise the element only sets previous.
            measure: {
                if ((sumStep % 2 == 0 ? 65 : 72) != 72) {
                    number = it.next();
                    if ((previous == 0L ? 24 : 2) == 2) {
                        break measure;
                    }
                } else {
                    number = it.next();
                    if ((previous == 0L ? 53 : 12) == 12) {
                        break measure;
                    }
                }
                int sumFirst = stateA + 115;
                stateD = sumFirst % 128;
                int parityFirst = sumFirst % 2;
                previous = number.longValue();
                int sumFirstOut = stateD + 63 - 1 - 0 - 1;
                stateA = sumFirstOut % 128;
                int parityFirstOut = sumFirstOut % 2;
                continue;
            }
            // The signed gap feeds total, while the comparison uses its absolute value, so a
            // timestamp earlier than its predecessor still counts as a gap.
            long interval = number.longValue() - previous;
            long abs = Math.abs(interval);
            // Ties keep the current largest; starting from 0, any non-zero gap replaces it.
            if (abs <= largest) {
                notLarger = 1;
            }
            if (notLarger == 0) {
                int seedMax = stateD;
                int maskMax = seedMax & 0x1d;
                int shiftMax = (seedMax ^ 0x1d | maskMax) << 1;
                int negMax = -((seedMax | 0x1d) & ~maskMax);
                int sumMax = (shiftMax ^ negMax) + ((negMax & shiftMax) << 1);
                int reducedMax = sumMax % 128;
                stateA = reducedMax;
                if ((sumMax % 2 != 0 ? 54 : 98) != 98) {
                    try {
                        throw null;
                    } catch (Throwable th) {
                        throw th;
                    }
                }
                int xorMax = reducedMax ^ 0x43;
                int nextMax = ((reducedMax & 0x43 | xorMax) << 1) - ~-xorMax - 1;
                stateD = nextMax % 128;
                int parityMax = nextMax % 2;
                largest = abs;
            }
            total += interval;
            // Each element becomes the base for the next gap.
            previous = number.longValue();
            int seedNext = stateD;
            int maskNext = seedNext & 0xb;
            int sumNext = ((seedNext ^ 0xb | maskNext) << 1) - ~-((seedNext | 0xb) & ~maskNext) - 1;
            stateA = sumNext % 128;
            int parityNext = sumNext % 2;
        }
    }

    // Standard deviation of the scan intervals around the given average.
    private static long computeDeviation(Collection<Long> scanTimestamps, long key) {
        int seedIn = stateD;
        int xorIn = seedIn ^ 0x6b;
        int one = 1;
        int carryIn = (seedIn & 0x6b) << 1;
        int sumIn = (xorIn & carryIn) + (carryIn | xorIn);
        stateA = sumIn % 128;
        int parityIn = sumIn % 2;
        // With fewer than two timestamps no squared distance exists, so the method returns early
        // with 0L or 1L, picked by the parity of mixedShort.
        int sizeCheck = scanTimestamps.size() < 2 ? 42 : 54;
        long fallback = 1L;
        int zero = 0;
        if (sizeCheck != 54) {
            int seedShort = stateA;
            int mixedShort = ((seedShort | 0x51) << 1) - (seedShort ^ 0x51);
            int reducedShort = mixedShort % 128;
            stateD = reducedShort;
            long result = (mixedShort % 2 != 0 ? 1 : zero) == 1 ? 0L : fallback;
            reducedShort += 6;
            int adjustedShort = reducedShort - 1;
            stateA = adjustedShort % 128;
            int parityShort = adjustedShort % 2;
            return result;
        }
        Iterator<Long> it = scanTimestamps.iterator();
        int seedIter = stateD;
        int sumIter = (seedIter ^ 0x4a) + ((seedIter & 0x4a) << 1);
        int mixedIter = ~sumIter + ((sumIter & ~0) << 1);
        stateA = mixedIter % 128;
        int parityIter = mixedIter % 2;
        long j2 = 0L;
        long previous = 0L;
        // The 0/1 mapping reduces to looping while it.hasNext() is true.
        while ((it.hasNext() ? 0 : 1) != 1) {
            int sumStep = stateA + 104;
            int nextStep = (sumStep & ~0) + (sumStep | 0xffffffff);
            stateD = nextStep % 128;
            Number number;
            measure: {
                // In both arms a first element (previous == 0) leaves the block and is only
                // recorded; later elements fall through to accumulate.
                if ((nextStep % 2 == 0 ? 0 : 1) != 0) {
                    number = it.next();
                    if ((previous == 0L ? 74 : 38) == 74) {
                        break measure;
                    }
                } else {
                    number = it.next();
                    if ((previous == 0L ? 1 : 0) == 1) {
                        break measure;
                    }
                }
                // Squares each gap's distance from key; Math.pow works in double, and the cast
                // truncates before the add.
                j2 += (long) Math.pow(number.longValue() - previous - key, 2.0);
                previous = number.longValue();
                int seedSquare = stateD;
                int sumSquare = (seedSquare ^ 0x33) - ~-(-((seedSquare & 0x33) << 1)) - 1;
                stateA = sumSquare % 128;
                int paritySquare = sumSquare % 2;
                continue;
            }
            previous = number.longValue();
            int seedFirst = stateD;
            int maskFirst = seedFirst & 0x29;
            int orFirst = -(-(seedFirst ^ 0x29 | maskFirst));
            int sumFirst = (maskFirst & orFirst) + (orFirst | maskFirst);
            stateA = sumFirst % 128;
            int parityFirst = sumFirst % 2;
        }
        int size = scanTimestamps.size();
        // (size & ~0) + (size | 0xffffffff) is size - 1; timestamps 100, 250, 300 with key 100
        // give squares 2500 and 2500, j2 5000, 5000 / 2 = 2500, and a deviation of 50 after
        // truncation.
        long deviation = (long) Math.sqrt((double) j2 / ((size & ~0) + (size | 0xffffffff)));
        int sumOut = stateA + 50 - 1;
        stateD = sumOut % 128;
        if ((sumOut % 2 != 0 ? 0 : one) == 0) {
            return deviation;
        }
        try {
            ((Object) null).hashCode();
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    // Returns the first record whose type nibble is 2, read as a string.
    private static String readResponseString(Reader reader) {
        int seedIn = stateD;
        int shiftIn = (seedIn ^ 0xb | seedIn & 0xb) << 1;
        int negIn = -(~seedIn & 0xb | seedIn & ~0xb);
        int sumIn = ((shiftIn | negIn) << 1) - (negIn ^ shiftIn);
        stateA = sumIn % 128;
        int parityIn = sumIn % 2;
        // A null array leads to the empty string on the even-sum path.
        byte[] optionalScanResponseData = reader.getOptionalScanResponseData();
        if ((optionalScanResponseData == null ? 1 : 0) != 0) {
            int seedNull = stateA;
            int shiftNull = (seedNull ^ 0x6d | seedNull & 0x6d) << 1;
            int negNull = -(~seedNull & 0x6d | seedNull & ~0x6d);
            int sumNull = (shiftNull ^ negNull) + ((negNull & shiftNull) << 1);
            stateD = sumNull % 128;
            if ((sumNull % 2 == 0 ? 60 : 66) != 60) {
                return "";
            }
            try {
                ((Object) null).hashCode();
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }
        // Each record is a header byte whose high nibble is its type and low nibble its payload
        // length, followed by the payload.
        ByteBuffer wrap = ByteBuffer.wrap(optionalScanResponseData);
        int seedScan = stateA;
        int sumScan = (seedScan & ~0x59 | ~seedScan & 0x59) + ((seedScan & 0x59) << 1);
        stateD = sumScan % 128;
        while (true) {
            int parityScan = sumScan % 2;
            if ((wrap.hasRemaining() ? 93 : 25) != 93) {
                int seedEnd = stateD;
                int maskEnd = seedEnd & 0x55;
                int orEnd = (seedEnd | 0x55) & ~maskEnd;
                int carryEnd = maskEnd << 1;
                int sumEnd = (orEnd & carryEnd) + (orEnd | carryEnd);
                stateA = sumEnd % 128;
                if ((sumEnd % 2 != 0 ? 99 : 30) != 30) {
                    try {
                        int trap = 13 / 0;
                        return "";
                    } catch (Throwable th) {
                        throw th;
                    }
                }
                // Reached once every record is skipped without a type-2 match, including for an
                // empty array, and gives the empty string.
                return "";
            }
            int sumStep = stateA + 52;
            int nextStep = (sumStep & ~0) + (sumStep | 0xffffffff);
            stateD = nextStep % 128;
            int parityStep = nextStep % 2;
            byte header = wrap.get();
            // header is sign-extended before masking, so only header bytes 0x20 to 0x2F yield type
            // 2; a negative header shifts to a different byte value.
            if ((byte) ((header & ~0xf) >>> 4) == 2) {
                ByteBuffer slice = wrap.slice();
                // The length is capped at the bytes left after the header, so a record claiming
                // more reads only what exists.
                int length = Math.min(slice.limit(), (byte) (header & 0xf));
                ((Buffer) slice).limit(length);
                // These lines compute position + length, moving the outer buffer past the payload
                // being copied.
                int position = wrap.position();
                int delta = -(-length);
                int shifted = (position ^ delta | position & delta) << 1;
                int negated = -(delta & ~position | ~delta & position);
                ((Buffer) wrap).position((shifted ^ negated) + ((negated & shifted) << 1));
                byte[] bArr = new byte[slice.remaining()];
                slice.get(bArr);
                // Decodes with the platform default charset.
                String value = new String(bArr);
                int seedMatch = stateD;
                int sumMatch = (seedMatch ^ 0x69) + ((seedMatch & 0x69) << 1);
                stateA = sumMatch % 128;
                if ((sumMatch % 2 != 0 ? 57 : 84) != 84) {
                    try {
                        int trap = 34 / 0;
                        return value;
                    } catch (Throwable th) {
                        throw th;
                    }
                }
                return value;
            }
            ((Buffer) wrap).position(wrap.position() + Math.min(wrap.remaining(), header & 0xf));
            int seedSkip = stateD;
            int maskSkip = seedSkip & 0x17;
            int orSkip = seedSkip ^ 0x17 | maskSkip;
            sumScan = (maskSkip ^ orSkip) + ((orSkip & maskSkip) << 1);
            stateA = sumScan % 128;
        }
    }


}
