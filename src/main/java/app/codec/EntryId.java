// Stand-in for the missing string decoder: decodes nothing and returns its input unchanged.
package app.codec;

public final class EntryId {
    private EntryId() {}

    public static String value(String s, char a, char b, char c) { return s; }
}
