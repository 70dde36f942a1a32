/*
 * Tracks nesting of transaction brackets in one static counter shared by every caller; begin
 * increments and commit decrements. All three accessors synchronize on the class, so concurrent
 * callers see one consistent depth.
 */
package app.codec;

/** Transaction bracket of the emulated file system; writes are applied at once, so it only tracks depth. */
public final class Transactions {
    private static int depth;

    private Transactions() {}

    public static synchronized void beginTransaction() {
        depth++;
    }

    public static synchronized void commitTransaction() {
        // Rejects the call before decrementing, so depth never drops below zero.
        if (depth == 0) throw new IllegalStateException("no transaction in progress");
        depth--;
    }

    public static synchronized byte getTransactionDepth() {
        return (byte) depth;
    }

    /** Unreferenced objects are reclaimed by the garbage collector. */
    public static void requestObjectDeletion() {
    }
}
