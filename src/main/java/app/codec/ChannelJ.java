package app.codec;

/** A key built by {@link ChannelFactory#build}. */
public interface ChannelJ {
}
