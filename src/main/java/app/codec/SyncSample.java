/*
 * Immutable pair of millisecond timings for a single write; both values are set once in the
 * constructor and exposed as public fields.
 */
package app.codec;

/** Milliseconds spent preparing (encrypting) and committing one store write. */
public final class SyncSample {
    public final int prepareMillis;
    public final int commitMillis;

    public SyncSample(int prepareMillis, int commitMillis) {
        this.prepareMillis = prepareMillis;
        this.commitMillis = commitMillis;
    }
}
