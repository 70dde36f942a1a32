/*
 * Unchecked exception that keeps a raw short status word and puts it into its message as four hex
 * digits.
 */
package app.codec;

/** An error carrying an ISO 7816 status word, e.g. 0x6A82 (not found) or 0x6A84 (no space). */
public class StatusError extends RuntimeException {
    private final short reason;

    public StatusError(short reason) {
        // Masking widens the short without its sign, e.g. (short) 0x9000, which is -28672, becomes
        // 36864 and prints as 9000.
        super(String.format("SW %04X", reason & 0xFFFF));
        this.reason = reason;
    }

    public short getReason() {
        return reason;
    }

    public static void throwIt(short reason) {
        throw new StatusError(reason);
    }
}
