package app.codec;

/** Installs one applet from install parameters (AID length, AID, control length, parameter length, parameters). */
public interface KeyMaterial {
    void install(byte[] params, short offset, byte length);
}
