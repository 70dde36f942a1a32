package app.codec;

/** A JSON key; used through {@link #toString()}. */
public final class CacheKey {
    private final String name;

    public CacheKey(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
