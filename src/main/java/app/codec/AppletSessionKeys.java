/*
 * A single shared instance whose install passes the parameter slice straight to writeFile,
 * unchecked and unchanged.
 */
package app.codec;

/** Installs the access applet. */
public final class AppletSessionKeys implements KeyMaterial {
    public static final AppletSessionKeys INSTANCE = new AppletSessionKeys();

    private AppletSessionKeys() {}

    @Override
    public void install(byte[] params, short offset, byte length) {
        SeosFileSystemManager.writeFile(params, offset, length);
    }
}
