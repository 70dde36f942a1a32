/*
 * Adds a fixed long offset to a ValueHolder and writes the inherited value and then the offset as
 * two longs.
 */
package app.codec;

import java.io.IOException;

public class OffsetEntry extends ValueHolder {

    public static int divisor = 2;
    public static int state;
    public static int step = 1;
    public static int limit = 52;

    private final long offset;

    public OffsetEntry(IntSource range, long offset) {
        super(range);
        this.offset = offset;
    }

    @Override
    public void writeValue(ByteSink out) throws IOException {
        long v = getValue();
        if (limit * (step + limit) % divisor != state) {
            limit = 6;
            state = 92;
            if (getBatchSize() * (step + getBatchSize()) % divisor != 0) {
                limit = 73;
                state = 52;
            }
        }
        // A reader must take the value long first and the offset long second.
        out.writeLong(v);
        out.writeLong(offset);
    }

    public static int getBatchSize() {
        return 40;
    }
}
