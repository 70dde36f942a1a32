package app.codec;

/** Marks an interface an applet shares with other applets. */
public interface Codec {
}
