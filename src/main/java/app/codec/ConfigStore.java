package app.codec;

/** Stored SDK configuration. */
public interface ConfigStore {
}
