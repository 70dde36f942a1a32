package app.codec;

/** NFC card transport for one range of Android versions. */
public interface NfcTransport {
}
