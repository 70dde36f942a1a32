/*
 * Writes the number held by its ValueHolder base to a ByteSink, followed by a fixed label string.
 */
package app.codec;

import java.io.IOException;

public class TaggedValueWriter extends ValueHolder {

    public static int scratchValueA;
    public static int scratchModulusB = 2;
    public static int scratchValueC = 66;
    public static int scratchValueD = 1;

    /**
     * The label is set once in the constructor and written after every value.
     */
    private final String label;

    /** Constructs a TaggedValueWriter backed by the supplied integer source. */
    public TaggedValueWriter(IntSource source, String label) {
        super(source);
        this.label = label;
    }

    public static int scratchStep() {
        return 1;
    }

    public static int scratchReset() {
        return 25;
    }

    @Override
    public void writeValue(ByteSink sink) throws IOException {
        // The value is written before the label, so a reader must take them back in that order.
        int value = getValue();

        // Opaque state update; does not affect the written data.
        if (scratchValueC * (scratchValueD + scratchValueC) % scratchModulusB != scratchValueA) {
            scratchValueC = 29;
            scratchValueA = scratchReset();
            if ((scratchValueC + scratchStep()) * scratchValueC % scratchModulusB != scratchValueA) {
                scratchValueC = scratchReset();
                scratchValueA = scratchReset();
            }
        }
        sink.writeLong(value);
        sink.writeString(label);
    }
}
