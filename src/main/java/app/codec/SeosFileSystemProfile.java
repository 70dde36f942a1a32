/*
 * Gives the default file system profile by delegating to ChannelFactory; the private constructor
 * keeps the class static-only.
 */
package app.codec;

/** The file system settings a connection opens with. */
public final class SeosFileSystemProfile {
    private SeosFileSystemProfile() {}

    public static ChannelFactory getDefault() {
        return ChannelFactory.defaultProfile();
    }
}
