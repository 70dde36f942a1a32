package app.codec;

import android.os.Handler;

import org.slf4j.Logger;

/**
 * Helper class to work with a handler.
 */

public abstract class HandlerPoster implements ProviderConfig {

    // Decoded at class load; not read anywhere in this class.
    private static final String  tag      = StringDecoder.decode("",
            (char) (PrimaryKeySource.primaryKey() ^ 0x7f185e94),
            (char) (SecondaryKeySource.secondaryKey() ^ 0xe746d24e));
    private static final Logger  log      = LogProvider.getLogger(DefaultHandlerPoster.class);
    public               Handler handler;
    private              boolean released = false;


    /**
     * Removes pending instances of the given action, then posts it at the front of the queue.
     *
     * @param action task to post.
     * @return whether both the removal and the post were successful.
     */

    @Override public boolean postAtFrontUnique(Runnable action) {
        return removeCallbacks(action) & postAtFront(action);
    }

    @Override public boolean postAtFrontUniqueAlt(Runnable action) {
        return removeCallbacks(action) & postAtFront(action);
    }

    public void onQuit() {

    }

    /**
     * Quits this poster. Idempotent.
     */

    @Override public boolean quitSafely(Runnable task) {
        try {
            if (!released) {
                released = true;
                handler.removeCallbacksAndMessages(null);
                if (task != null) handler.post(task);
                onQuit();
                return true;
            }
        } catch (Exception e) {
            // failure is reported through the return value
        }
        return false;
    }

    @Override public boolean quit() {
        return quitSafely(null);
    }

    /**
     * Posts the given action for one-time execution with a specified delay. If this poster was
     * already quit - does nothing.
     *
     * @param action task to post
     * @param delay  delay in millis.
     * @return whether post was successful.
     */
    @Override public boolean postDelayed(Runnable action, long delay) {
        try {
            if (!released) {
                handler.postDelayed(action, delay);
                return true;
            }
        } catch (Exception e) {
            // failure is reported through the return value
        }
        return false;
    }

    /**
     * Posts the given action for immediate execution. If this poster was already quit - does
     * nothing.
     *
     * @param action the action to post.
     * @return whether post was successful.
     */
    @Override public boolean post(Runnable action) {
        try {
            if (!released) {
                handler.post(action);
                return true;
            }
        } catch (Exception e) {
            // failure is reported through the return value
        }
        return false;
    }

    /**
     * Enqueue the given action at the front of the handler's queue.
     * If called on the poster Thread, the action will immediately be
     * executed and the event queue will remain intact.
     *
     * @param action the action to post.
     * @return whether post was successful.
     */
    @Override public boolean postAtFront(Runnable action) {
        try {
            if (!released) {
                if (isOnHandlerThread()) action.run();
                else handler.postAtFrontOfQueue(action);
                return true;
            }
        } catch (Exception e) {
            // failure is reported through the return value
        }
        return false;
    }

    /**
     * Removes an action that was previously "posted" to the Handler but hasn't yet been processed.
     *
     * @param action the action to remove.
     * @return whether the poster was still active.
     */
    @Override public boolean removeCallbacks(Runnable action) {
        try {
            if (!released) {
                handler.removeCallbacks(action);
                return true;
            }
        } catch (Exception e) {
            // failure is reported through the return value
        }
        return false;
    }

    /**
     * Posts the runnable after removing previous instances
     */
    @Override public boolean postDelayedReplacing(Runnable action, long delay) {
        return removeCallbacks(action) & postDelayed(action, delay);
    }

    /**
     * @return whether this poster was quit or not.
     */

    @Override public boolean isReleased() {
        return released;
    }

    @Override public boolean isOnHandlerThread() {
        return Thread.currentThread().equals(handler.getLooper().getThread());
    }

    public Handler getHandler() {return handler;}
}
