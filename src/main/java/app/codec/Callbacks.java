package app.codec;

/** Told about BLE reader events. */
public interface Callbacks {
}
