package com.selbevia.origo;

import static org.junit.Assert.assertEquals;

import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.seos.access.domain.Oid;
import com.selbevia.origo.statistics.ble.scan.ScanStats;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.junit.Test;

public class ScanStatsTest {
    private static Reader reader(Collection<Long> history, byte[] response) {
        return new Reader() {
            @Override public Collection<Long> scanHistory() { return history; }
            @Override public byte[] getOptionalScanResponseData() { return response; }
        };
    }

    @Test
    public void averageMaximumAndDeviationOfScanIntervals() {
        Reader r = reader(Arrays.asList(1000L, 1100L, 1300L, 1400L, 1700L), null);
        assertEquals(175, ScanStats.getScanKey(r));
        assertEquals(300, ScanStats.getScanValue(r));
        assertEquals(82, ScanStats.getScanDeviation(r));
        Reader single = reader(Collections.singletonList(5L), null);
        assertEquals(0, ScanStats.getScanKey(single));
        assertEquals(0, ScanStats.getScanValue(single));
    }

    @Test
    public void responseStringIsFirstTypeTwoRecord() {
        assertEquals("hi", ScanStats.getScanResponseString(reader(null, new byte[]{0x22, 'h', 'i', 0x21, 'x'})));
        assertEquals("", ScanStats.getScanResponseString(reader(null, new byte[]{0x31, 'x'})));
        assertEquals("", ScanStats.getScanResponseString(reader(null, null)));
    }

    @Test
    public void responseStringSkipsOtherRecordsWhole() {
        assertEquals("ok", ScanStats.getScanResponseString(reader(null, new byte[]{0x03, '!', '"', '#', 0x22, 'o', 'k'})));
    }

    @Test
    public void lastAuthenticatedOidAsHexOrEmpty() {
        assertEquals("0ABC", ScanStats.getLastAuthenticatedHex(() -> new Oid(new byte[]{0x0A, (byte) 0xBC})));
        assertEquals("", ScanStats.getLastAuthenticatedHex(() -> null));
    }
}
