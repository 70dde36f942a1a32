/*
 * Decodes and builds the service-data bytes of a Bluetooth LE lock advertisement, and holds the
 * decoded result. parse checks the service ID and the header byte, splits the buffer into a
 * flagged-data slice and a trailing payload, and hands the slice to parseFlaggedData, which reads
 * a flag byte and up to four RSSI bytes. encodeLongForm and encodeShortForm go the other way,
 * packing flags, opening-type bits and RSSI values into a byte array. The uuidFor methods share
 * buildUuid, which ORs an integer into the low bits of a UUID built from a text prefix.
 */
package app.codec;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.RssiConfiguration;
import com.assaabloy.mobilekeys.api.ble.profile.CommunicationProfileVersion;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

public class AdvertisementData {

    /**
     * getCommunicationProfileVersion maps this protocol version to V0.
     */
    public static final byte DEFAULT_TYPE = 0;
    /**
     * parse hands back its existing argument unchanged for any other service ID.
     */
    public static final short SERVICE_ID = 302;

    private static final int HEADER_LENGTH = 4;

    // Flag bit 7 is clear in wake-up advertisements
    private static final byte FLAG_BIT_7 = (byte) 0b10000000;

    // Flag bit 6 marks that pairing is required
    private static final byte FLAG_BIT_6 = (byte) 0b01000000;

    // Flag bit 4 is set when wake-up data is appended
    private static final byte FLAG_BIT_4 = (byte) 0b00010000;

    /**
     * parse decodes only headers whose high nibble equals this value, and
     * getCommunicationProfileVersion maps it to V1.
     */
    private static final int PROTOCOL_VERSION = 1;

    private static final byte FLAG_SECONDARY_BIT = (byte) 0b01000000;

    /**
     * parse splits its header byte with these masks: the high nibble is the protocol version and
     * the low nibble is the length of the flagged-data section.
     */
    private static final byte HIGH_NIBBLE_MASK = (byte) 0b11110000;
    private static final byte LOW_NIBBLE_MASK = (byte) 0b00001111;

    /**
     * buildUuid appends the hex text of these bytes to the prefix to complete the UUID string.
     */
    private static final byte[] ZERO_SUFFIX = new byte[]{0, 0, 0};

    private final byte protocolVersion;
    /**
     * Holds the wake-up flag, which is true when flag bit 7 was clear in the parsed data.
     */
    private final boolean extendedFlag;
    private final boolean pairingRequired;
    private final boolean wakeupEnabled;
    /**
     * Holds the bytes that follow the flagged-data section; it is stored and returned by
     * reference, not copied.
     */
    private final byte[] payload;
    /**
     * parse always passes null here.
     */
    private final String deviceName;

    /**
     * Not final; getOpeningTypes wraps this same set read-only.
     */
    private Set<OpeningType> openingTypes;
    private RssiConfiguration rssiConfiguration;

    public AdvertisementData(
            byte protocolVersion, int raw1, int raw2, int raw3, int rawOpenRssi,
            boolean isWakeupAdvertisement, boolean pairingRequired, boolean wakeupEnabled,
            byte[] payload, String deviceName, Set<OpeningType> openingTypes) {
        this.protocolVersion = protocolVersion;
        this.extendedFlag = isWakeupAdvertisement;
        this.pairingRequired = pairingRequired;
        this.wakeupEnabled = wakeupEnabled;
        this.payload = payload;
        this.deviceName = deviceName;
        this.openingTypes = openingTypes;
        // The four raw values reach RssiConfiguration as ints, so bytes from parseFlaggedData
        // arrive sign-extended, e.g. 0xB5 becomes -75.
        rssiConfiguration = new RssiConfiguration(raw1, raw2, raw3, rawOpenRssi);
    }

    private static String unsignedByteToString(byte b) {
        // Masking drops sign extension, so a byte 0xFF prints as 255, not -1.
        return String.valueOf(b & 0xFF);
    }

    private static String unsignedShortToString(short s) {
        return String.valueOf(s & 0xFFFF);
    }

    private static AdvertisementData parseFlaggedData(ByteBuffer advertisementData, byte protocolVersion, byte[] payload) {

        Set<OpeningType> openingTypes = EnumSet.noneOf(OpeningType.class);

        // One byte carries every flag: bit 7 clear means wake-up, bit 6 means pairing and bit 4
        // means wake-up data. Each opening type whose supportedBitMask shares a bit with this byte
        // is also added.
        byte flags = advertisementData.get();

        boolean pairingRequired = (flags & FLAG_BIT_6) != 0;

        boolean isWakeupAdvertisement = (flags & FLAG_BIT_7) == 0;
        for (OpeningType openingType : OpeningType.values()) {
            if ((openingType.supportedBitMask() & flags) != 0) {
                openingTypes.add(openingType);
            }
        }

        // The first RSSI byte is required: an empty slice throws BufferUnderflowException, which
        // parse catches before returning existing. Later bytes default to 0, 0 and -75 when the
        // slice is short, e.g. a three-byte slice (flags, raw1, raw2) gives raw3 0 and rawRssi4
        // -75.
        byte raw1 = advertisementData.get();
        byte raw2 = advertisementData.hasRemaining() ? advertisementData.get() : 0;
        byte raw3 = advertisementData.hasRemaining() ? advertisementData.get() : 0;
        byte rawRssi4 = advertisementData.hasRemaining() ? advertisementData.get() : (byte) -75;

        return new AdvertisementData(
                protocolVersion,
                raw1,
                raw2,
                raw3,
                rawRssi4,
                isWakeupAdvertisement,
                pairingRequired,
                (flags & FLAG_BIT_4) != 0,
                payload,
                null,
                openingTypes);
    }

    /**
     * prefix plus the hex text of ZERO_SUFFIX must form a valid UUID string, or fromString throws
     * IllegalArgumentException. value is then ORed into the least-significant bits, e.g. 302 sets
     * the low bits to 0x12E. A null value throws on unboxing, and the int is sign-extended to long
     * before the OR.
     */
    private static UUID buildUuid(String prefix, Integer value) {
        UUID base = UUID.fromString(prefix + HexUtils.toHex(ZERO_SUFFIX));
        long lsb = base.getLeastSignificantBits() | value.intValue();
        return new UUID(base.getMostSignificantBits(), lsb);
    }

    public static byte[] encodeLongForm(Set<OpeningType> openingTypes, int rssi0, int rssi1, int rssi2, int rssi3,
                                        boolean isLongForm, boolean isWakeupAdvertisement, boolean pairingRequired,
                                        boolean wakeupEnabled, int paddingLength, int longID) {
        // The flag byte gets bit 7 for a non-wake-up ad, bit 6 for pairing, bit 4 for wake-up
        // data, plus each opening type's mask; e.g. a non-wake-up ad with pairing and no types
        // gives 0xC0.
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

        byte openingBits = 0;
        // This is the declared size byte: 21 for long form or 20 otherwise, plus 6 when wake-up
        // data is appended, e.g. 27 for long form with wake-up data.
        int size = isLongForm ? 21 : 20;

        if (!isWakeupAdvertisement)
            openingBits |= FLAG_BIT_7;
        if (pairingRequired)
            openingBits |= FLAG_BIT_6;

        if (wakeupEnabled) {
            openingBits |= FLAG_BIT_4;
            size += 6;
        }

        for (OpeningType openingType : openingTypes) {
            openingBits |= openingType.supportedBitMask();
        }

        // write(int) keeps only the low 8 bits of its argument, so an RSSI of -75 is written as
        // 0xB5.
        byteStream.write(size);
        byteStream.write(openingBits);
        byteStream.write(rssi0);
        byteStream.write(rssi1);
        byteStream.write(rssi2);

        if (isLongForm) {
            byteStream.write(rssi3);
        }

        if (wakeupEnabled) {
            // paddingLength zero bytes come before the ID; a negative length throws
            // NegativeArraySizeException.
            for (byte b : emptyBytes(paddingLength)) {
                byteStream.write(b);
            }
            // longID is written big-endian in two bytes and any higher bits are dropped, e.g.
            // 0x1234 gives 0x12 then 0x34.
            byteStream.write(longID >> 8 & 255);
            byteStream.write(longID & 255);
        }

        return byteStream.toByteArray();
    }

    private static byte[] emptyBytes(int n) {
        return new byte[n];
    }

    /**
     * Reads six bytes: version, length, CRC-8, a reserved byte and a two-byte long ID in the
     * buffer's byte order. It formats them as unsigned decimals with a template from
     * StringDecoder, passing them in reserved, crc8, length, version, longID order. With fewer
     * than six bytes left, or any other failure, it returns null.
     */
    private static String describeHeader(ByteBuffer data) {
        try {
            byte protocolVersion = data.get();
            byte length = data.get();
            byte crc8 = data.get();
            byte reserved = data.get();
            short longID = data.getShort();
            return String.format(StringDecoder.decode("",
                            (char) (DecodeKeyThree.constantThree() ^ 0x756bf),
                            (char) (DecodeKeyThree.constantThree() ^ 0x7560f),
                            (char) (DecodeKeyTwo.constantTwo() ^ 0xe746d249)),
                    unsignedByteToString(reserved),
                    unsignedByteToString(crc8),
                    unsignedByteToString(length),
                    unsignedByteToString(protocolVersion),
                    unsignedShortToString(longID));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The short form is always three bytes: the constant 18, the OR of the opening-type masks, and
     * the low byte of rssi. No wake-up, pairing or bit-7 flags are set.
     */
    public static byte[] encodeShortForm(Set<OpeningType> openingTypes, int rssi) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

        byte openingBits = 0;

        for (OpeningType openingType : openingTypes) {
            openingBits |= openingType.supportedBitMask();
        }

        byteStream.write(18);
        byteStream.write(openingBits);
        byteStream.write(rssi);

        return byteStream.toByteArray();
    }

    /**
     * Each uuidFor method simply boxes its int and calls buildUuid.
     */
    public static UUID uuidForDevice(String formatter, int adId) {
        return buildUuid(formatter, adId);
    }

    public static UUID uuidForService(String customID, int serviceId) {
        return buildUuid(customID, serviceId);
    }

    public static UUID uuidForKey(String customID, int appVersion) {
        return buildUuid(customID, appVersion);
    }

    public static AdvertisementData parse(ByteBuffer serviceData, Short serviceId, AdvertisementData existing) {
        try {
            // Comparing the Short with the short constant unboxes it, so a null serviceId throws
            // and the catch returns existing.
            if (serviceId != SERVICE_ID) return existing;

            byte header = serviceData.get();

            // Both operands are promoted to int with sign extension, so only a header with bit 7
            // clear can yield version 1; e.g. 0x14 gives version 1 and a declared length of 4.
            byte protocolVersion = (byte) ((header & HIGH_NIBBLE_MASK) >>> 4);
            if (protocolVersion != PROTOCOL_VERSION) return existing;

            int declaredLength = header & LOW_NIBBLE_MASK;
            // The slice starts after the header byte, and capping at its limit keeps an overlong
            // declared length from failing here. For example, with a declared length of 4 and 6
            // bytes left, the slice keeps 4, the buffer skips them, and the last 2 bytes become
            // the payload.
            ByteBuffer headerSlice = serviceData.slice();
            int actualLength = Math.min(headerSlice.limit(), declaredLength);
            ((Buffer) headerSlice).limit(actualLength);
            ((Buffer) serviceData).position(serviceData.position() + actualLength);

            byte[] payload = new byte[serviceData.remaining()];
            serviceData.get(payload);

            return parseFlaggedData(headerSlice, protocolVersion, payload);

        } catch (Exception ex) {
            // As with a wrong ID or version, any exception hands back existing, so a malformed
            // advertisement leaves the caller's previous value in place.
            return existing;
        }
    }

    public boolean isPairingRequired() {
        return pairingRequired;
    }

    public Set<OpeningType> getOpeningTypes() {
        // The view is read-only but live, so later changes to the underlying set show through.
        return Collections.unmodifiableSet(openingTypes);
    }

    public byte[] getPayload() {
        return payload;
    }

    public byte getProtocolVersion() {
        return protocolVersion;
    }

    public boolean isExtendedFlag() {
        return extendedFlag;
    }

    public boolean supportsOpeningType(OpeningType openingType) {
        return openingTypes.contains(openingType);
    }

    public String getDeviceName() {
        return deviceName;
    }

    public CommunicationProfileVersion getCommunicationProfileVersion() {
        // parse only produces version 1; other values come through the public constructor.
        if (protocolVersion == PROTOCOL_VERSION) {
            return CommunicationProfileVersion.V1;
        } else if (protocolVersion == DEFAULT_TYPE) {
            return CommunicationProfileVersion.V0;
        } else {
            return CommunicationProfileVersion.V1NA;
        }
    }

    public boolean isWakeupEnabled() {
        return wakeupEnabled;
    }

    public RssiConfiguration getRssiConfiguration() {
        return rssiConfiguration;
    }
}
