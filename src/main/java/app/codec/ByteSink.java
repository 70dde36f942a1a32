package app.codec;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Writes tree nodes: longs as 8 big-endian bytes, bytes as var-ints, strings as var-int length then UTF-8. */
public class ByteSink {
    private final OutputStream out;

    public ByteSink(OutputStream out) {
        this.out = out;
    }

    public void writeLong(long value) throws IOException {
        out.write(ByteEncoder.longToBytes(value));
    }

    public void writeByte(long value) throws IOException {
        out.write(VarIntCodec.encodeVarInt(value));
    }

    public void writeString(String value) throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeByte(bytes.length);
        out.write(bytes);
    }

    /** Number of bytes {@link #writeString} writes for the value. */
    public static int measure(String value) {
        int n = value.getBytes(StandardCharsets.UTF_8).length;
        return VarIntCodec.varIntSize(n) + n;
    }
}
