package app.codec;

/** Receives timing samples of the store. */
public interface EventSink {
    void record(Object event);
}
