package app.codec;

/** Names of the keystore keys. */
public final class KeyAliases {
    private KeyAliases() {}

    public enum KeyAlias {
        DEFAULT_ALIAS;

        public static KeyAlias fromName(String name, KeyAlias fallback) {
            for (KeyAlias alias : values()) {
                if (alias.name().equals(name)) return alias;
            }
            return fallback;
        }

        public KeyAlias canonical() {
            return this;
        }
    }
}
