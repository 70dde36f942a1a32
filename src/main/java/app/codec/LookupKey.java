package app.codec;

/** A JSON key; used through {@link #toString()}. */
public final class LookupKey {
    private final String name;

    public LookupKey(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
