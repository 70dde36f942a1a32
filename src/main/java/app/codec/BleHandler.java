package app.codec;

/** BLE scanning and reader communication for one range of Android versions. */
public interface BleHandler {
}
