package app.codec;

/** Maps any int into a range of values and back. */
public abstract class IntMapper {
    public abstract int decode(int value);

    public abstract int encode(int value);

    public abstract int rangeSize();

    public abstract boolean inRange(int value);
}
