package app.codec;

/** Posts work to the SDK's handler thread. */
public interface ProviderConfig {
    boolean postAtFrontUnique(Runnable action);

    boolean postAtFrontUniqueAlt(Runnable action);

    boolean quitSafely(Runnable task);

    boolean quit();

    boolean postDelayed(Runnable action, long delay);

    boolean post(Runnable action);

    boolean postAtFront(Runnable action);

    boolean removeCallbacks(Runnable action);

    boolean postDelayedReplacing(Runnable action, long delay);

    boolean isReleased();

    boolean isOnHandlerThread();
}
