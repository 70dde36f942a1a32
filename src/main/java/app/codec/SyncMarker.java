/*
 * Immutable holder of one int that is set in the constructor and never changed.
 */
package app.codec;

/** Milliseconds spent reading (decrypting) the store. */
public final class SyncMarker {
    public final int readMillis;

    public SyncMarker(int readMillis) {
        this.readMillis = readMillis;
    }
}
