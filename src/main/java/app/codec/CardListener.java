package app.codec;

/** Told about NFC card events. */
public interface CardListener {
}
