package app.codec;

/** A command APDU sent through a {@link SecureChannel}. */
public class CommandBuffer {
    private final byte[] bytes;

    public CommandBuffer(byte[] bytes) {
        this.bytes = bytes.clone();
    }
}
