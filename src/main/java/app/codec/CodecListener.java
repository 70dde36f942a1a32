package app.codec;

/** Listener a file system client may attach. */
public interface CodecListener {
}
