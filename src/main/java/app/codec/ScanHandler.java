package app.codec;

/** Drives BLE scans. */
public interface ScanHandler {
    /** How a scan runs. */
    enum ScanMode {
    }
}
