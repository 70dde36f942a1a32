/*
 * Holds a one-byte type code and a mutable payload array. It can be built from explicit values,
 * from a raw frame whose first byte is the type, or from a status word. ApduChunker.wrapResponse
 * reads getType and getPayload to put the type back in front of the payload. Equality and hashing
 * cover both the type and the payload contents.
 */
package app.codec;

import java.util.Arrays;

public class ApduResponse2 {

    public static final byte UNKNOWN_TYPE = -1;

    public static final byte TYPE_TWO = 2;
    private final byte type;
    private byte[] payload;


    public ApduResponse2(byte type, byte[] payload){
        this.type = type;
        this.payload = payload;
    }


    /**
     * Splits a raw frame: {4, 9, 8} gives type 4 and payload {9, 8}, while null or empty input
     * gives UNKNOWN_TYPE and an empty payload.
     */
    public ApduResponse2(byte[] payload){
        this.type = readFirstByte(payload);
        this.payload = stripFirstByte(payload);


    }



    /**
     * Leaves the payload null, unlike the raw-frame constructor, which never does.
     */
    public ApduResponse2(byte type){
        this.type = type;
        this.payload = null;
    }




    private byte readFirstByte(byte[] bytes){
        if (bytes == null || bytes.length == 0){
            return UNKNOWN_TYPE;
        }
        return bytes[0];
    }

    /**
     * Only status word 0x9000 maps to TYPE_ONE; any other value maps to TYPE_TWO, and both come
     * without a payload.
     */
    public static ApduResponse2 fromStatusWord(int data){
        if (data == 0x9000){
            return new ApduResponse2(ApduResponse2.TYPE_ONE);
        }else {
            return new ApduResponse2(ApduResponse2.TYPE_TWO);
        }
    }



    /**
     * A one-byte frame also yields an empty array, not null.
     */
    private byte[] stripFirstByte(byte[] bytes){
        byte[] result = new byte[0];
        if (bytes == null){
            return result;
        }
        if (bytes.length > 1)
        result = Arrays.copyOfRange(bytes, 1, bytes.length);
        return result;
    }

    /**
     * Compares payload contents with Arrays.equals, which treats null and empty as different, so a
     * type-only response never equals one parsed from a single byte of the same type.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ApduResponse2 apduResponse2 = (ApduResponse2) o;

        if (type != apduResponse2.type) return false;
        return Arrays.equals(payload, apduResponse2.payload);
    }

    @Override
    public int hashCode() {
        int result = type;
        result = 31 * result + Arrays.hashCode(payload);
        return result;
    }


    public static final byte TYPE_ONE = 1;

    public static final byte TYPE_THREE = 3;

    public static final byte TYPE_FOUR = 4;

    public static final byte TYPE_FIVE = 5;

    public static final byte TYPE_SIX = 6;
    public static final byte TYPE_SEVEN = 7;


    /**
     * Returns the stored array itself, so changes made by the caller show up in this object.
     */
    public byte[] getPayload(){
        return payload;
    }

    /**
     * True only for types 4, 5 and 6.
     */
    public boolean isTypeInRange(){
        return type <= TYPE_SIX && type >= TYPE_FOUR;
    }

    public void setPayload(byte[] payload){
        this.payload = payload;
    }

    public byte getType(){
        return type;
    }



}
