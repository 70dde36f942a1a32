package app.codec;

/** Installs the file system applet ({@link PagedFile}). */
public final class FileSystemSessionKeys implements KeyMaterial {
    public static final FileSystemSessionKeys INSTANCE = new FileSystemSessionKeys();

    private FileSystemSessionKeys() {}

    @Override
    public void install(byte[] params, short offset, byte length) {
        SeosFileSystemManager.writeRecord(params, offset, length);
    }
}
