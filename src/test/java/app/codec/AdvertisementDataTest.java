package app.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.profile.CommunicationProfileVersion;

import java.nio.ByteBuffer;
import java.util.EnumSet;
import java.util.UUID;

import org.junit.Test;

public class AdvertisementDataTest {
    @Test
    public void parsesHeaderFlagsAndPayload() {
        ByteBuffer data = ByteBuffer.wrap(new byte[]{0x14, 0x41, 10, 20, 30, 7, 8});
        AdvertisementData ad = AdvertisementData.parse(data, AdvertisementData.SERVICE_ID, null);
        assertEquals(CommunicationProfileVersion.V1, ad.getCommunicationProfileVersion());
        assertTrue(ad.isPairingRequired());
        assertTrue(ad.isExtendedFlag());
        assertEquals(EnumSet.of(OpeningType.TYPE_0), ad.getOpeningTypes());
        assertArrayEquals(new byte[]{7, 8}, ad.getPayload());
        assertFalse(ad.isWakeupEnabled());
        assertTrue(AdvertisementData.parse(ByteBuffer.wrap(new byte[]{0x14, 0x10, 10, 20, 30}), AdvertisementData.SERVICE_ID, null).isWakeupEnabled());
    }

    @Test
    public void keepsExistingForOtherServiceVersionOrShortData() {
        AdvertisementData existing = AdvertisementData.parse(ByteBuffer.wrap(new byte[]{0x12, 0, 1}), (short) 302, null);
        assertSame(existing, AdvertisementData.parse(ByteBuffer.wrap(new byte[]{0x12, 0, 1}), (short) 301, existing));
        assertSame(existing, AdvertisementData.parse(ByteBuffer.wrap(new byte[]{0x22, 0, 1}), (short) 302, existing));
        assertNull(AdvertisementData.parse(ByteBuffer.wrap(new byte[]{0x14}), (short) 302, null));
    }

    @Test
    public void encodesShortAndLongForms() {
        assertArrayEquals(new byte[]{18, 0x05, -60},
                AdvertisementData.encodeShortForm(EnumSet.of(OpeningType.TYPE_0, OpeningType.TYPE_2), -60));
        assertArrayEquals(new byte[]{21, (byte) 0xC2, 1, 2, 3, 4}, AdvertisementData.encodeLongForm(
                EnumSet.of(OpeningType.TYPE_1), 1, 2, 3, 4, true, false, true, false, 0, 0));
        assertArrayEquals(new byte[]{20, 0, 1, 2, 3}, AdvertisementData.encodeLongForm(
                EnumSet.noneOf(OpeningType.class), 1, 2, 3, 4, false, true, false, false, 0, 0));
    }

    @Test
    public void buildsUuidsFromPrefixAndId() {
        assertEquals(UUID.fromString("00000000-0000-1000-8000-00000000012e"),
                AdvertisementData.uuidForService("00000000-0000-1000-8000-000000", 302));
    }
}
