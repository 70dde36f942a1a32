package app.codec;

/** Failure of a {@link BlockCipher2}. */
public class RandomException extends RuntimeException {
    public RandomException(String message) {
        super(message);
    }
}
