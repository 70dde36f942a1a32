package app.codec;

import android.os.Handler;

/** A {@link HandlerPoster} on a given handler. */
public class DefaultHandlerPoster extends HandlerPoster {
    public DefaultHandlerPoster(Handler handler) {
        this.handler = handler;
    }
}
