package app.codec;

/** Supplies the int a {@link ValueHolder} keeps. */
public interface IntSource {
    /** Node kind of a {@link TokenPair}. */
    IntSource PAIR = () -> 2;

    int nextInt();
}
